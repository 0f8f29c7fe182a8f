/*
 * Reads the webserver.ssl preferences, picks a web root and keystore, and starts a CWebServerSsl;
 * deactivate stops it. An existing web root path is used as given, otherwise it is created under
 * the kernel storage path. A keystore is passed only when webserver/keystore.jks exists under the
 * storage path, else null.
 */
package de.renmevio.nyssr.impl.webserver.ssl;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public class CWebServerSslFactory implements IService {
    private final IDependencies mDependencies;
    private CWebServerSsl mWebServer;

    CWebServerSslFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IKernelConfiguration kc = mDependencies.getKernelConfiguration();
        Preferences preferences = kc.getPreferences( "webserver.ssl" );

        int port = preferences.getInt( "port", 8080 );
        String webroot = preferences.get( "webroot", "webroot" );
        char[] password = preferences.get( "password.keystore", "" ).toCharArray();
        Path storagePath = kc.getStoragePath();
        // The storage path is needed even when the web root already exists, because the keystore
        // path is resolved from it.
        if( storagePath == null ) {
            throw new CException( CResultCode.FILE_NOT_FOUND )
                    .append( "No web root found" );
        }
        // A relative value resolves against the working directory, so the default "webroot" is
        // looked for there first.
        Path path = Paths.get( webroot );
        if( !path.toFile().exists() ) {
            path = storagePath.resolve( webroot );
            CUtilFile.createDirectories( path );
            if( !path.toFile().exists() ) {
                throw new CException( 2202 )
                        .append( "Couldn't create web root " ).append( path );
            }
        }
        Path keyStorePath = storagePath.resolve( "webserver/keystore.jks" );
        if( keyStorePath.toFile().exists() ) {
            mWebServer = new CWebServerSsl( port, path, keyStorePath, password );
        } else {
            mWebServer = new CWebServerSsl( port, path, null, password);
        }
        mWebServer.start();
        // Clears the password chars once the server has been started with them.
        Arrays.fill( password, '\0' );
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Requires a prior activate, since mWebServer is only set there.
        mWebServer.stop();
        mWebServer = null;
    }
}
