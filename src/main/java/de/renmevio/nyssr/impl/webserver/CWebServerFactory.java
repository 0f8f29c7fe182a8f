/*
 * Activation reads the "webserver" preferences node, settles the web root directory and starts the
 * server; deactivation stops it. The kernel configuration comes through the dependencies object,
 * so the owner must have fetched it before activate runs.
 */
package de.renmevio.nyssr.impl.webserver;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public class CWebServerFactory implements IService
{
  private final IDependencies mDependencies;
  private CWebServer mWebServer;


  CWebServerFactory( @NotNull IDependencies aDependencies )
  {
    mDependencies = aDependencies;
  }


  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    // get configuration from preferences
    IKernelConfiguration kc = mDependencies.getKernelConfiguration();
    Preferences preferences = kc.getPreferences( "webserver" );
    // These defaults apply when the node lacks a key: port 8080 and the relative name "webroot".
    int port = preferences.getInt( "port", 8080 );
    String webroot = preferences.get( "webroot", "webroot" );

    // the storage path is needed to resolve a relative web root
    Path storagePath = kc.getStoragePath();
    // This check runs even when the configured web root already exists.
    if( storagePath == null )
    {
      throw new CException( CResultCode.FILE_NOT_FOUND ).append( "No web root found" );
    }

    // get web root
    Path path = Paths.get( webroot );
    // A relative name is first tried against the process working directory; only when that misses
    // is it placed under the storage path and created.
    if( !path.toFile().exists() )
    {
      // resolve web root relative to the storage path
      path = storagePath.resolve( webroot );
      CUtilFile.createDirectories( path );
      if( !path.toFile().exists() )
      {
        throw new CException( 2202 ).append( "Couldn't create web root " ).append( path );
      }
      //update preferences
      preferences.put( "webroot", path.toString() );
    }

    // start server
    mWebServer = new CWebServer( port, path );
    mWebServer.start();
  }

  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
  {
    mWebServer.stop();
    mWebServer = null;
  }
}
