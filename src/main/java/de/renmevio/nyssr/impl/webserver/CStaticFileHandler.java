/*
 * Serves files under a fixed web root for any request path. The path loses its leading slash and
 * is resolved and normalized against the root. It gets a 404 when it escapes the root, does not
 * exist or names a directory. Otherwise the whole file is read into memory and sent with a
 * Content-Type looked up from its lowercased extension, falling back to a generic binary type.
 */
package de.renmevio.nyssr.impl.webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CStaticFileHandler implements HttpHandler
{
  private static final ILogger LOG = CLoggerFactory.getLogger( CStaticFileHandler.class );
  private static final Map<String, String> MIME_TYPES = new HashMap<>();
  private final Path mWebRootPath;


  static
  {
    MIME_TYPES.put( "html", "text/html" );
    MIME_TYPES.put( "css", "text/css" );
    MIME_TYPES.put( "js", "application/javascript" );
    MIME_TYPES.put( "png", "image/png" );
    MIME_TYPES.put( "jpg", "image/jpeg" );
    MIME_TYPES.put( "jpeg", "image/jpeg" );
    MIME_TYPES.put( "gif", "image/gif" );
    MIME_TYPES.put( "svg", "image/svg+xml" );
    MIME_TYPES.put( "txt", "text/plain" );
  }


  CStaticFileHandler( @NotNull Path aWebRootPath )
  {
    mWebRootPath = aWebRootPath;
  }


  @Override
  public void handle( @NotNull HttpExchange aExchange ) throws IOException
  {
    String uri = aExchange.getRequestURI().getPath();

    // Without stripping, "/a.html" would resolve as an absolute path and replace the web root
    // entirely.
    if( uri.startsWith( "/" ) )
    {
      uri = uri.substring( 1 );
    }

    // Determine the file path, it must stay inside the web root
    Path filePath = mWebRootPath.resolve( uri ).normalize();

    // Comparing against the normalized root lets a root written with "." or ".." segments still
    // match; a request such as "../x" normalizes outside the root and lands in the 404 branch.
    if( !filePath.startsWith( mWebRootPath.normalize() ) || !Files.exists( filePath ) || Files.isDirectory( filePath ) )
    {
      // File not found response
      String response = "404 (Not Found)\n";
      aExchange.sendResponseHeaders( 404, response.length() );
      OutputStream os = aExchange.getResponseBody();
      os.write( response.getBytes() );
      os.close();

      LOG.warn( "Download not found: " + uri );
    }
    else
    {
      // Determine the MIME type and send the file
      String fileExtension = getFileExtension( filePath.getFileName().toString() );
      String mimeType = MIME_TYPES.getOrDefault( fileExtension, "application/octet-stream" );

      // Read the file bytes
      byte[] fileBytes = Files.readAllBytes( filePath );

      // Set the response headers
      aExchange.getResponseHeaders().set( "Content-Type", mimeType );
      // The body length is known up front, so the response goes out with a fixed Content-Length
      // rather than chunked.
      aExchange.sendResponseHeaders( 200, fileBytes.length );

      // Write the file to the response
      OutputStream os = aExchange.getResponseBody();
      os.write( fileBytes );
      os.close();

      LOG.debug( "Download successfully: " + uri );
    }
  }


  private @NotNull
  String getFileExtension( @NotNull String aFileName )
  {
    int lastDotIndex = aFileName.lastIndexOf( '.' );
    // The check lastDotIndex > 0 gives names starting with a dot, such as ".env", no extension,
    // and the upper bound rejects a trailing dot; "Logo.PNG" yields "png", which maps to
    // image/png.
    if( lastDotIndex > 0 && lastDotIndex < aFileName.length() - 1 )
    {
      return aFileName.substring( lastDotIndex + 1 ).toLowerCase();
    }
    return "";
  }
}
