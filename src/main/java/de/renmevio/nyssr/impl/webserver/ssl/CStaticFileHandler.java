/*
 * Serves files from a web root over HTTP. The leading slash is stripped from the request path,
 * which is resolved and normalized against the root. The file bytes are sent with a MIME type
 * chosen by extension, or else a plain 404 body. Paths that leave the root, name a directory or do
 * not exist all get the 404. handle is synchronized, so one handler instance serves one request at
 * a time.
 */
package de.renmevio.nyssr.impl.webserver.ssl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CStaticFileHandler implements HttpHandler {
    private static final ILogger LOG = CLoggerFactory.getLogger( CStaticFileHandler.class );
    /**
     * Keys are lower-case extensions without the dot; an unlisted extension falls back to
     * application/octet-stream.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        // Common MIME types for web files.
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("txt", "text/plain");
    }

    private final Path mWebRootPath;

    CStaticFileHandler(@NotNull Path aWebRootPath) {
        mWebRootPath = aWebRootPath;
    }


    @Override
    public synchronized void handle(@NotNull HttpExchange aExchange) throws IOException {
        String uri = aExchange.getRequestURI().getPath();
        System.out.print( uri );
        // Stripping the slash keeps the path relative; resolving an absolute path would discard
        // the web root.
        if (uri.startsWith("/")) {
            uri = uri.substring(1);
        }
        // normalize collapses ".." segments, so "../secret.txt" lands outside the root and fails
        // the startsWith check.
        Path filePath = mWebRootPath.resolve(uri).normalize();
        // only serve files inside the web root
        if (filePath.startsWith(mWebRootPath.normalize()) && Files.exists(filePath) && !Files.isDirectory(filePath)) {
            String fileExtension = getFileExtension(filePath.getFileName().toString());
            String mimeType = MIME_TYPES.getOrDefault(fileExtension, "application/octet-stream");

            // The whole file is read first so its length can be sent as the content length before
            // the body.
            byte[] fileBytes = Files.readAllBytes(filePath);
            aExchange.getResponseHeaders().set("Content-Type", mimeType);
            aExchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, fileBytes.length);
            OutputStream os = aExchange.getResponseBody();
            os.write(fileBytes);
            os.close();
            LOG.debug( "Download successfully: "+ uri );
            System.out.println( "  done" );
        } else {
            String response = "404 (Not Found)\n";
            // length() counts chars, which matches the byte count because this text is ASCII.
            aExchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, response.length());
            OutputStream os = aExchange.getResponseBody();
            os.write(response.getBytes());
            os.close();
            LOG.warn("Download not found: "+ uri );
        }
    }

    private @NotNull String getFileExtension(@NotNull String aFileName) {
        // Example: "style.min.CSS" gives "css", while ".htaccess" (dot at index 0) and "file."
        // (trailing dot) give "".
        int lastDotIndex = aFileName.lastIndexOf('.');
        if (lastDotIndex > 0 && lastDotIndex < aFileName.length() - 1) {
            return aFileName.substring(lastDotIndex + 1).toLowerCase();
        }
        return "";
    }
}
