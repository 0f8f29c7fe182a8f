/*
 * Serves the files under a web root over HTTPS on one port. The constructor only stores its
 * arguments. start builds an SSLContext, from the key store when a path was given, creates the
 * server, attaches the context and a static file handler for every path under "/", and starts it.
 * stop shuts it down.
 */
package de.renmevio.nyssr.impl.webserver.ssl;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HTTPS variant of the web server. The key store is read in start, since the factory wipes the
 * password right after; without a key store the JVM's default SSL context is used.
 */
class CWebServerSsl {
    private static final ILogger LOG = CLoggerFactory.getLogger( CWebServerSsl.class );

    private final int mPort;
    private final Path mWebRootPath;
    private final Path mKeyStorePath;
    /**
     * The caller's array is stored as is, not copied.
     */
    private final char[] mPassword;

    private HttpsServer mServer;

    CWebServerSsl(int aPort, @NotNull Path aWebRootPath, @Nullable Path aKeyStorePath, char[] aPassword) {
        mPort = aPort;
        mWebRootPath = aWebRootPath;
        mKeyStorePath = aKeyStorePath;
        mPassword = aPassword;
    }

    void start() throws Exception {
        SSLContext sslContext;
        if( mKeyStorePath != null ) {
            KeyStore keyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
            try( InputStream in = Files.newInputStream( mKeyStorePath ) ) {
                // The same password opens the store and, at kmf.init, unlocks the private keys, so
                // both must match it.
                keyStore.load( in, mPassword );
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
            kmf.init( keyStore, mPassword );
            sslContext = SSLContext.getInstance( "TLS" );
            // Null trust managers and a null random source make the context use the JVM defaults
            // for both.
            sslContext.init( kmf.getKeyManagers(), null, null );
        } else {
            sslContext = SSLContext.getDefault();
        }

        // A backlog of 0 leaves the queue length to the system default, and port 0 lets the system
        // pick a free port.
        mServer = HttpsServer.create( new InetSocketAddress( mPort ), 0 );
        mServer.setHttpsConfigurator( new HttpsConfigurator( sslContext ) );
        mServer.createContext( "/", new CStaticFileHandler( mWebRootPath ) );
        // A null executor makes the server run each handler on its own dispatcher thread.
        mServer.setExecutor( null );
        mServer.start();
        LOG.info( "SSL server started on port {}", mPort );
    }

    void stop() {
        if( mServer != null ) {
            // A delay of 0 stops at once, without waiting for exchanges still in progress.
            mServer.stop( 0 );
        }
    }
}
