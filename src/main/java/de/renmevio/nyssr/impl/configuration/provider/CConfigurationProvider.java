/*
 * Serves XML configuration files over TCP, one request per connection. On activation it reads the
 * port and input buffer size from the kernel preferences under "network/configuration.provider"
 * and starts a CTcpServer that reports back to this object as ITcpOwner. Each block of bytes
 * received is taken as a configuration name, resolved to a ".xml" file below the storage path's
 * "ConfigurationProvider" folder, and the file's text is sent back before the connection is
 * closed. The kernel configuration comes from IDependencies, so activate must run before any input
 * arrives and before deactivate.
 */
package de.renmevio.nyssr.impl.configuration.provider;

import de.renmevio.nyssr.configuration.provider.CConstants;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.tcp.CTcpConnection;
import de.renmevio.nyssr.util.tcp.CTcpServer;
import de.renmevio.nyssr.util.tcp.ITcpOwner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration service implementation
 */
class CConfigurationProvider implements IService, ITcpOwner {

    private static final ILogger LOG = CLoggerFactory.getLogger( CConfigurationProvider.class );

    /**
     * Dependency list
     */
    private final IDependencies mDependencies;

    /**
     * TCP Server instance
     */
    private CTcpServer mServer;

    //==========================================================================
    /**
     * Constructor
     *
     * @param   aDependencies                 Dependency list
     */
    CConfigurationProvider( IDependencies aDependencies ) {
        mDependencies = aDependencies;
    }

    //==========================================================================
    /**
     * Activate this service
     *
     * @param   aServiceRegistry             Service registry
     *
     * @throws  Exception                    Error starting service
     */
    @Override
    public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        IKernelConfiguration kc = mDependencies.getKernelConfiguration();
        Preferences preferences = kc.getPreferences( "network/configuration.provider" );

        // Preferences.get returns null when the key is absent, and that null is handed to
        // fromString together with the default constant.
        String s = preferences.get( "server.port", null );
        int port = CUtilInteger.fromString( s, CConstants.DEFAULT_SERVER_PORT );

        s = preferences.get( "connection.input.buffer.size", null );
        int bufSize = CUtilInteger.fromString( s, CConstants.DEFAULT_INPUT_BUFFER_SIZE );

        // Passing this makes the server report input and closed connections back through
        // notifyInput and notifyClosed.
        mServer = new CTcpServer( this, port, bufSize );
    }

    //==========================================================================
    /**
     * Deactivate this service
     *
     * @param   aServiceRegistry             Service registry
     */
    @Override
    public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) {
        // Relies on activate having assigned mServer; before that it is still null.
        mServer.close();
    }

    //==========================================================================
    /**
     * ITcpOwner: Incoming data from connection
     *
     * @param   aDataProvider                Data provider (i.e. connection)
     * @param   aBytes                       Received bytes
     */
    @Override
    public void notifyInput( Object aDataProvider, byte[] aBytes ) {
        CTcpConnection connection = ( CTcpConnection ) aDataProvider;
        // All bytes of one input are taken as the name, so a name split across two inputs would be
        // read as two separate requests.
        String configName = new String( aBytes, StandardCharsets.UTF_8 );

        IKernelConfiguration kc = mDependencies.getKernelConfiguration();
        Path storagePath = kc.getStoragePath();

        if ( storagePath == null ) {
            LOG.error( "No storage path" );
        } else {
            Path path = storagePath.resolve( "ConfigurationProvider" );
            // The normalized folder is the reference for the containment check below.
            Path baseDir = path.normalize();
            // For example, a name of "../other" resolves to
            // ".../ConfigurationProvider/../other.xml", which normalizes to ".../other.xml"; that
            // path no longer starts with baseDir, so nothing is read.
            path = path.resolve( configName + ".xml" ).normalize();
            File file = path.toFile();
            // Stays null when the path is outside the folder, the file does not exist or reading
            // fails, and then nothing is sent.
            String xmlString = null;
            // Only serve files inside the configuration directory
            if ( path.startsWith( baseDir ) && file.exists() ) {
                try {
                    xmlString = CUtilFile.readTextFile( path, StandardCharsets.UTF_8 );
                } catch ( IOException aE ) {
                    LOG.error( aE, "Error reading configuration for {}", configName );
                }
            }
            // The reply is sent only when isValid accepts the text; otherwise the client gets no
            // data before the close.
            if ( CUtilString.isValid( xmlString ) ) {
                byte[] xml = xmlString.getBytes( StandardCharsets.UTF_8 );
                try {
                    connection.send( xml );
                } catch ( Exception aE ) {
                    LOG.error( aE, "Error sending configuration for {}", configName );
                }
            }
        }

        // Runs on every path, including a missing storage path or a failed send, so each
        // connection answers at most one request.
        connection.close();
    }

    //==========================================================================
    /**
     * ITcpOwner: Connection opened
     *
     * @param   aConnection                  Connection
     */
    @Override
    public void notifyOpened( @NotNull CTcpConnection aConnection ) {
        LOG.info( "{}: Server opened", "ConfigurationProvider" );
    }

    //==========================================================================
    /**
     * ITcpOwner: Connection closed
     *
     * @param   aConnection                  Connection
     */
    @Override
    public void notifyClosed( @NotNull CTcpConnection aConnection ) {
        // Forwards the close to the server.
        mServer.notifyClosed( aConnection );
    }

    //==========================================================================
    /**
     * Get the name of this service
     *
     * @return  Name of this service
     */
    @Override
    @NotNull
    public String getName() {
        // Also used as the name of the storage subfolder and in the opened log message.
        return "ConfigurationProvider";
    }

}
