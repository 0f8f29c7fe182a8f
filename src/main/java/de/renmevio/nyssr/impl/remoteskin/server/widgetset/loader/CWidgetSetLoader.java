/*
 * Loads a widget set JSON resource and inlines its images. The file is read as UTF-8 relative to
 * the given class and parsed. The tree is then walked recursively so that each string "resource"
 * entry naming an image becomes a "bytes" entry holding Base64 data, and the result is written
 * back compactly. activate fetches the parser and writer and registers the loader, so loadJson
 * needs activate to have run.
 */
package de.renmevio.nyssr.impl.remoteskin.server.widgetset.loader;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.hash.CUtilMd5;
import de.renmevio.nyssr.util.stream.CUtilStream;
import de.renmevio.nyssr.util.swing.icon.CIconHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

class CWidgetSetLoader implements IService, IWidgetSetLoader {

	private static final ILogger LOG = CLoggerFactory.getLogger( CWidgetSetLoader.class );

	private static final String[] IMAGE_EXTENSIONS = new String[] { "png", "jpeg", "ico", "jpg" };
	private static final String RESOURCE = "resource";
	private static final String BYTES = "bytes";

	private final boolean mRemoveResource = true;

	private IJsonCompactWriter mWriter;
	private IJsonParser mParser;

	@Override
	public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
	{
		mParser = aServiceRegistry.getServiceOrThrow( IJsonParser.class );
		mWriter = aServiceRegistry.getServiceOrThrow( IJsonCompactWriter.class );
		// The loader is registered only after both services are fetched, so it is never offered
		// without them.
		aServiceRegistry.registerService( IWidgetSetLoader.class, this );
	}

	@Override
	public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
	{
		aServiceRegistry.deregisterService( this );
	}

	@Override
	public String loadJson( @NotNull Class<?> aParent, @NotNull String aPath ) throws CException
	{
		// Class.getResourceAsStream resolves the path relative to aParent's package unless it
		// starts with "/", as "/json/500_StringInput.json" does; try-with-resources closes the
		// stream.
		try( InputStream stream = aParent.getResourceAsStream( aPath ) ) {
			byte[] bytes = CUtilStream.readByteArrayFully( stream );
			String json = new String(bytes, StandardCharsets.UTF_8 );

			CJsonObject jo = mParser.parse( json, true );
			parseIcons( aParent, jo );
			// The original text length serves only as a capacity hint for the compact output.
			StringBuilder sb = new StringBuilder( json.length() );
			mWriter.write( sb, jo );

			return sb.toString();
		}
		catch( Exception e ) {
			// Any failure in reading, parsing or writing is logged with the path and rethrown as a
			// CException.
			LOG.error( e, "Error on loading JSON file {}", new Object[] { aPath } );
			throw new CException( CResultCode.EXCEPTION ).append( e );
		}
	}

	/**
	 * Replaces image resource references by their Base64 encoded bytes, recursively.
	 */
	private void parseIcons( @NotNull Class<?> aParent, @NotNull CJsonObject aJsonObject )
	{
		for( String key : aJsonObject.keys() ) {
			Object oResource = aJsonObject.getValue( key );
			if( oResource instanceof String ) {
				// The key is matched case-insensitively, so "Resource" and "RESOURCE" also
				// qualify.
				String key1 = key.toLowerCase();
				if( RESOURCE.equals( key1 ) ) {
					String resource = (String) oResource;
					// Example: "icons/Logo.PNG" lowercases to "icons/logo.png", which contains
					// "png", so it counts as an image.
					if( isImage( resource ) ) {
						byte[] bb = CIconHelper.loadBytesFromJar( aParent, (String) oResource );
						// A missing or empty image leaves the resource entry untouched.
						if( bb != null && bb.length > 0 ) {
							String encoded = CUtilMd5.toBase64( bb );
							// The entry gains "bytes" and loses its original key, so it carries
							// the image data instead of the path.
							aJsonObject.put( BYTES, encoded );
							aJsonObject.remove( key );
						}
					}
				}
			}
			else if( oResource instanceof CJsonObject ) {
				parseIcons( aParent, (CJsonObject) oResource );
			}
			else if( oResource instanceof CJsonArray ) {
				parseIcons( aParent, (CJsonArray) oResource );
			}
		}
	}

	private boolean isImage( @NotNull String aValue )
	{
		String value = aValue.toLowerCase();
		for( String ext: IMAGE_EXTENSIONS ) {
			// The extension is matched anywhere in the lowercased value, not only at its end.
			if( value.contains( ext ) ) {
				return true;
			}
		}
		return false;
	}

	private void parseIcons( @NotNull Class<?> aParent, @NotNull CJsonArray aJsonArray )
	{
		// Only nested objects and arrays are visited, because replacement happens only for object
		// keys named resource, never for plain strings in arrays.
		for( Object o : aJsonArray.getChildren() ) {
			if( o instanceof CJsonObject ) {
				parseIcons( aParent, (CJsonObject) o );
			}
			else if( o instanceof CJsonArray ) {
				parseIcons( aParent, (CJsonArray) o );
			}
		}
	}
}
