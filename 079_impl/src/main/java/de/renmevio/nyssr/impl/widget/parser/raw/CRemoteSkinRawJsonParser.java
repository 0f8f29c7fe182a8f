/*
 * Turns a widget-set JSON string into a CRawWidgetSet. It parses the string with the registered
 * IJsonParser, then reads four root sections in a fixed order: the header, the optional attribute
 * templates, the widgets array and the hierarchy object. Templates go into a list local to each
 * parse call, so they apply only to that document. A required section that is missing or has the
 * wrong JSON type is passed to CExceptionLogger.logAndThrow as error 2105. The JSON parser is
 * fetched in activate, so activate must run before parse.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeTemplateList;
import de.renmevio.nyssr.remoteskin.model.keys.EWidgetSetJsonKeys;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.widget.parser.IRemoteSkinRawJsonParser;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Erzeugt aus einem JSON einen RemoteSkin Entwurf
 *
 *
 */
public class CRemoteSkinRawJsonParser implements IService, IRemoteSkinRawJsonParser {

	private static final ILogger	LOG						= CLoggerFactory.getLogger( CRemoteSkinRawJsonParser.class );

	private IJsonParser mJsonParser;


	/**
	 * Declares IJsonParser as needed so the starter can have it available before activate looks it
	 * up.
	 */
	static void getDependencies( final IServiceDependencyList aDependencyList ) {

		aDependencyList.add( IJsonParser.class );
	}


	public CRemoteSkinRawJsonParser() {

	}


	/**
	 *
	 * @param aJson String mit Daten eines RemoteSkins im JSON Format
	 * @return Neuer RemoteSkinContainer
	 * @throws CException Illegales Format
	 */
	@Override
	public CRawWidgetSet parse( @NotNull final String aJson ) throws CException {

		// Anlegen eines RemoteSkinLadeContainers
		final CAttributeTemplateList	templateList	= new CAttributeTemplateList();
		final CRawWidgetSet		widgetSet	= new CRawWidgetSet();

		// Parsen der JSON Daten ...
		final CJsonObject root	= mJsonParser.parse( aJson, true );

		// Templates are read before widgets because parseWidgets merges them into each widget
		// object; the hierarchy comes last because it looks up the entries the widgets step
		// created and adds new entries only for IDs it does not find.
		parseWidgetSetHeader( widgetSet, root );
		parseTemplates( templateList, root );
		parseWidgets( widgetSet, templateList, root );
		parseHierarchy( widgetSet, root );

		return widgetSet;
	}


	private void parseTemplates( @NotNull final CAttributeTemplateList aTemplateList, @NotNull final CJsonObject aRoot ) throws CException {

		LOG.debug( "Parse Templates" );

		final Object templates = aRoot.getValue( EWidgetSetJsonKeys.Templates.name() );
		// A missing Templates section is allowed and leaves the template list empty; any other
		// non-object value is an error.
		if( templates == null ) {
			return;
		}

		if( templates instanceof CJsonObject ) {
			final CJsonObject jsonObject = (CJsonObject)templates;
			final Collection< String > keys = jsonObject.keys();

			for( String key : keys ) {
				LOG.debug( "Found Template {}", new Object[]{ key } );
				// Template names are trimmed and lowercased, so " Button " and "button" register
				// under the same name.
				final String keyLower = key.trim().toLowerCase();
				final Object child = jsonObject.getValue( key );
				// Null children are skipped; only non-null children that are not objects are
				// rejected.
				if( child instanceof CJsonObject ) {
					aTemplateList.addTemplate( keyLower, (CJsonObject)child );
				}
				else if( child != null ) {
					CExceptionLogger.logAndThrow( getClass(), 2105, "{0} is no JSON Object", new Object[]{ key } );
				}
			}
		}
		else {
			CExceptionLogger.logAndThrow( getClass(), 2105, "{0} is no JSON Object", new Object[]{ EWidgetSetJsonKeys.Templates.name() } );
		}

	}


	private void parseWidgetSetHeader( @NotNull final CRawWidgetSet aWidgetSet, @NotNull final CJsonObject aRoot ) throws CException {

		LOG.debug( "Parse WidgetSet" );
		final Object o = aRoot.getValue( EWidgetSetJsonKeys.WidgetSet.name() );

		if( o instanceof CJsonObject ) {
			final CJsonObject widgetHeader = (CJsonObject)o;
			// widgetsetname must be a string, while instanceid is optional.
			final Object widgetSetName = widgetHeader.getValue( "widgetsetname" );

			if( widgetSetName instanceof String ) {
				final String name = (String)widgetSetName;

				// Namen anwenden
				aWidgetSet.setName( name );
			}
			else {
				CExceptionLogger.logAndThrow( getClass(), 2105, "No attribute {0} found in {1}", new Object[]{ "widgetsetname", EWidgetSetJsonKeys.WidgetSet.name() } );
			}

			final Object value = widgetHeader.getValue( "instanceid" );
			// The second argument is the fallback used for a missing instanceid.
			final String instanceId = CUtilString.fromObject( value, "" );
			aWidgetSet.setInstanceIdFromJson( instanceId );
		}
		else {
			CExceptionLogger.logAndThrow( getClass(), 2105, "No JSON Object {0} found", new Object[]{ EWidgetSetJsonKeys.WidgetSet.name() } );
		}
	}


	private void parseWidgets( @NotNull CRawWidgetSet aWidgetSet, @NotNull CAttributeTemplateList aTemplateList, @NotNull CJsonObject aRoot ) throws CException {
		LOG.debug( "Parse Widgets" );
		final Object value = aRoot.getValue( EWidgetSetJsonKeys.Widgets.name() );
		// Only a JSON array is accepted; CWidgetParser writes its entries straight into the widget
		// set's live entry list.
		if( value instanceof CJsonArray ) {
			CWidgetParser.parse( aWidgetSet.getWidgetEntries(), aTemplateList, (CJsonArray)value );
		}
		else {
			CExceptionLogger.logAndThrow( getClass(), 2105, "No JSON Array {0} found", new Object[]{ EWidgetSetJsonKeys.Widgets.name() } );
		}
	}


	private void parseHierarchy( @NotNull CRawWidgetSet aWidgetSet, @NotNull CJsonObject aRoot ) throws CException {
		final Object hierarchy = aRoot.getValue( EWidgetSetJsonKeys.Hierarchy.name() );

		// The hierarchy must be an object that maps parent IDs to arrays of child strings, and it
		// is resolved against the list the widgets step filled.
		if( hierarchy instanceof CJsonObject ) {
			CUtilHierarchyParser.parse( aWidgetSet.getWidgetEntries(), (CJsonObject)hierarchy );
		}
		else {
			CExceptionLogger.logAndThrow( getClass(), 2105, "No JSON Object {0} found", new Object[]{ EWidgetSetJsonKeys.Hierarchy.name() } );
		}
	}


	@Override
	public void activate( @NotNull final IServiceRegistry aServiceRegistry ) {

		// The JSON parser is stored before this instance is registered as
		// IRemoteSkinRawJsonParser, so a caller that finds it through the registry gets an
		// instance that can parse.
		mJsonParser = aServiceRegistry.getService( IJsonParser.class );
		aServiceRegistry.registerService( IRemoteSkinRawJsonParser.class, this );
	}


	@Override
	public void deactivate( @NotNull final IServiceRegistry aServiceRegistry ) {

		// Only deregisters; mJsonParser keeps its reference.
		aServiceRegistry.deregisterService( this );
	}
}
