/*
 * Serves static files from one directory through NanoHTTPD, optionally over TLS. The constructor
 * configures TLS first and then starts listening, so creating an instance starts the server. Each
 * request URI is mapped to a file below the directory: a readable regular file inside it gives 200
 * with its bytes, anything else gives 404, and a failure to open it gives 500.
 */
package de.renmevio.nyssr.impl.httpd;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import org.jetbrains.annotations.NotNull;

class CNanoHttpDaemon extends NanoHTTPD
{
	private final File mDirectory;




	public CNanoHttpDaemon(int aPort, @NotNull Path aDirectory, Path aKeyStorePath, char[] aPassword) throws IOException
	{
		super(aPort);

		mDirectory = aDirectory.toFile();

		// With a key store and its passphrase the daemon serves HTTPS, else plain HTTP. The key
		// store below the storage path is also the SSL web server's, so without a passphrase in
		// the "webserver" settings it is not used here.
		if (aKeyStorePath != null && aPassword.length > 0)
			makeSecure(makeSSLSocketFactory2(aKeyStorePath.toString(), aPassword), null);

		// The second argument runs the listener on a daemon thread, so it does not keep the JVM
		// alive by itself.
		start(SOCKET_READ_TIMEOUT, true);

		System.out.println("Server started on port " + aPort);
	}




	@Override
	public Response serve(@NotNull IHTTPSession aSession)
	{
		String uri = aSession.getUri();
		// For example "/css/site.css" maps to <root>/css/site.css; a URI with ".." can point
		// outside, which the check below catches.
		File file = new File(mDirectory, uri);

		// Directories, including the root itself, are answered with 404; there is no index file
		// lookup.
		if (file.exists() && file.isFile() && isInsideDirectory(file))
		{
			try
			{
				FileInputStream fis = new FileInputStream(file);

				// The MIME type comes from the URI's extension, and the file length becomes the
				// Content-Length.
				return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), fis, file.length());
			}
			catch ( IOException ex )
			{
				return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Internal Server Error");
			}
		}
		else
		{
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "404 Not Found");
		}
	}


	// rejects paths that leave the web root, e.g. via ".."
	private boolean isInsideDirectory(@NotNull File aFile)
	{
		try
		{
			// The trailing separator stops a sibling such as "/srv/webroot2/x" from matching the
			// root "/srv/webroot".
			return aFile.getCanonicalPath().startsWith(mDirectory.getCanonicalPath() + File.separator);
		}
		catch ( IOException ex )
		{
			return false;
		}
	}


	/**
	 * Uses the same passphrase for the key store and for its private keys, and the JVM's default
	 * key store type.
	 */
	private static SSLServerSocketFactory makeSSLSocketFactory2(@NotNull String aKeystoreFilePath, char[] aPassphrase)
	{
		try {
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(Files.newInputStream(Paths.get(aKeystoreFilePath)), aPassphrase);

			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keystore, aPassphrase);

			SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
			// Null trust managers and random source select the platform defaults; no client
			// certificates are requested.
			sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

			return sslContext.getServerSocketFactory();
		} catch (Exception e)
		{
			// Any loading error becomes unchecked, so the daemon constructor fails and no server
			// starts.
			throw new RuntimeException(e);
		}
	}

}
