/*
 * Boots the runtime: the constructor copies the given properties, brings up kernel configuration
 * in the shared CServiceRegistry, then initializes the remaining modules in a fixed order and
 * registers itself as the IShutDown service. Two start listeners log elapsed startup time measured
 * from the configuration's start time, and the plugin manager's listener also prints the registry
 * status. shutDown marks shutdown as in progress and sends a shutdown record to the local SYSTEM
 * nano service. When no message sender is registered, it exits the process instead. main turns
 * key=value arguments into properties and constructs the kernel.
 */
package de.renmevio.nyssr.impl.kernel;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.configuration.files.records.CPackageKernelConfigurationFilesRecords;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.kernel.config.file.manager.CPackageImplKernelConfigFile;
import de.renmevio.nyssr.impl.kernel.config.file.reader.CPackageImplKernelConfigFileReader;
import de.renmevio.nyssr.impl.kernel.config.preferences.manager.CPackageImplKernelConfigPreferencesManager;
import de.renmevio.nyssr.impl.properties.string.CPackageImplPropertiesString;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.session.verifier.CPackageImplSessionVerifier;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdown;
import de.renmevio.nyssr.kernel.IShutDown;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.kernel.records.CPackageKernelRecords;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.module.CModuleCommandLineInterface;
import de.renmevio.nyssr.module.CModuleCopyright;
import de.renmevio.nyssr.module.CModuleHsm;
import de.renmevio.nyssr.module.CModuleId;
import de.renmevio.nyssr.module.CModuleJob;
import de.renmevio.nyssr.module.CModuleJson;
import de.renmevio.nyssr.module.CModuleKernelConfiguration;
import de.renmevio.nyssr.module.CModuleKernelTargets;
import de.renmevio.nyssr.module.CModuleLogCatcher;
import de.renmevio.nyssr.module.CModuleMessage;
import de.renmevio.nyssr.module.CModuleMessageHandler;
import de.renmevio.nyssr.module.CModuleMessageHook;
import de.renmevio.nyssr.module.CModuleMessageLogger;
import de.renmevio.nyssr.module.CModuleMessageQueue;
import de.renmevio.nyssr.module.CModuleMessageSender;
import de.renmevio.nyssr.module.CModuleNameDb;
import de.renmevio.nyssr.module.CModuleNamespace;
import de.renmevio.nyssr.module.CModuleNanoService;
import de.renmevio.nyssr.module.CModulePlugIn;
import de.renmevio.nyssr.module.CModulePreferences;
import de.renmevio.nyssr.module.CModuleSession;
import de.renmevio.nyssr.module.CModuleSignal;
import de.renmevio.nyssr.module.CModuleTarget;
import de.renmevio.nyssr.module.CModuleTargetListener;
import de.renmevio.nyssr.module.CModuleTest;
import de.renmevio.nyssr.module.CModuleThread;
import de.renmevio.nyssr.module.CModuleTimer;
import de.renmevio.nyssr.plugin.IPlugInManager;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.BackingStoreException;

import org.jetbrains.annotations.NotNull;

public final class CKernel implements IShutDown
{
    private static final ILogger LOG = CLoggerFactory.getLogger( CKernel.class );
    /**
     * A separate logger named "startup", used only by the two start listeners for the elapsed-time
     * lines.
     */
    private static final ILogger LOG_STARTUP = CLoggerFactory.getLogger( "startup" );

    //~ Instance variables ===========================================================================================
    private final AtomicBoolean   mIsShutdown = new AtomicBoolean( false);
    //~ Constructors =================================================================================================

    public CKernel ( @NotNull final CStringProperties aProperties ) throws CException
    {
        // Entries are copied key by key into a new property set, so the caller's object is not the
        // one handed to the configuration module.
        CStringProperties properties = new CStringProperties();
        for( String key : aProperties.getKeys() )
        {
            String value = aProperties.get( key );
            properties.put( key, value );
        }
        // The same singleton registry is fetched again in shutDown to find the message sender.
        CServiceRegistry serviceRegistry = CServiceRegistry.getInstance();
        serviceRegistry.addStarter( new CPackageImplPropertiesString() );
        serviceRegistry.addStarter( new CPackageImplKernelConfigFileReader() );
        // The string-properties and config-file-reader starters are added before this call, so
        // they are already in the registry when configuration is initialized.
        CModuleKernelConfiguration.initialize( serviceRegistry, properties );
        initialize( serviceRegistry );
    }

    public static void main ( @NotNull final String[] aArgs ) throws CException, BackingStoreException
    {
        CStringProperties properties = new CStringProperties();
        {
            for( String aArg : aArgs )
            {
                // Arguments without '=' or starting with it are skipped.
                if( aArg.indexOf( '=' ) > 0 )
                {
                    System.out.println( "Argument: " + aArg );
                    // split drops trailing empty strings, so "key=" yields one part and an empty
                    // value, "a=b=c" yields three parts and is ignored, and "port= 80" gives port
                    // -> "80" after trimming.
                    String[] strings = aArg.split( "=" );
                    if( strings.length == 1 )
                    {
                        String key = strings[0].trim();
                        String value = "";
                        properties.put( key, "" );
                    }
                    if( strings.length == 2 )
                    {
                        String key = strings[0].trim();
                        String value = strings[1].trim();
                        properties.put( key, value );
                    }
                }
            }
        }
        // All startup happens inside the constructor, so the instance is not kept.
        new CKernel( properties );
    }

    private void initialize ( @NotNull CServiceRegistry aServiceRegistry ) throws CException
    {
        // Listeners are registered before any module is initialized, so they are in place when the
        // target registry and plugin manager start.
        aServiceRegistry.registerStartServiceListener( ITargetRegistry.class, ( aServiceRegistry1, aServiceType, aClass, aInstance, aProperties ) -> {
            if( aProperties != null )
            {
                // Only a target registry started with nid TRANSPORT triggers the log line; others,
                // or one started without properties, are ignored.
                String nid = aProperties.get( "nid", "" );
                if( "TRANSPORT".equals( nid ) )
                {
                    long millis = 0;
                    final IKernelConfiguration kc = aServiceRegistry1.getService( IKernelConfiguration.class );
                    if( kc != null )
                    {
                        // Elapsed time stays 0 if no kernel configuration service is registered.
                        millis = CUtilLocalDateTime.diffInMillis( kc.getStartTime() );
                    }
                    LOG_STARTUP.info( "------------- Kernel started in {} milliseconds.", millis );
                }
            }
        } );
        aServiceRegistry.registerStartServiceListener( IPlugInManager.class, ( aServiceRegistry12, aEventType, aClass, aInstance, aProperties ) -> {
            long millis = 0;
            final IKernelConfiguration kc = aServiceRegistry12.getService( IKernelConfiguration.class );
            if( kc != null )
            {
                millis = CUtilLocalDateTime.diffInMillis( kc.getStartTime() );
            }
            LOG_STARTUP.info( "------------- Plugins started in {} milliseconds.", millis );
            // Status printing is enabled from this listener and printed right after, once the
            // plugin manager starts.
            aServiceRegistry12.allowStatusPrint();
            aServiceRegistry12.printStatus();
        } );
        // This is called outside the try, so an exception here propagates unwrapped and is not
        // logged by the catch below.
        CModuleLogCatcher.initialize( aServiceRegistry );

        try
        {
            // boot
            aServiceRegistry.addStarter( new CPackageKernelConfigurationFilesRecords() );
            aServiceRegistry.addStarter( new CPackageImplKernelConfigFile() );
            aServiceRegistry.addStarter( new CPackageImplKernelConfigPreferencesManager() );
            CModulePreferences.initialize( aServiceRegistry );
            CModuleThread.initialize( aServiceRegistry );
            CModuleId.initialize( aServiceRegistry );
            CModuleTest.initialize( aServiceRegistry );
            CModuleSignal.inititialize( aServiceRegistry );
            CModuleMessage.initialize( aServiceRegistry );
            CModuleNameDb.initialize( aServiceRegistry );
            CModuleMessageLogger.initialize( aServiceRegistry );
            CModuleHsm.initialize( aServiceRegistry );
            CModuleNamespace.initialize( aServiceRegistry );
            CModuleMessageHandler.initialize( aServiceRegistry );
            CModuleMessageHook.initialize( aServiceRegistry );
            CModuleMessageSender.initialize( aServiceRegistry );
            // Ready for real work
            CModuleTargetListener.initialize( aServiceRegistry );
            CModuleNanoService.initialize( aServiceRegistry );
            CModuleTarget.initialize( aServiceRegistry );
            CModuleSession.initialize( aServiceRegistry );
            CModuleMessageQueue.initialize( aServiceRegistry );
            CModuleTimer.initialize( aServiceRegistry );
            CModuleCopyright.initialize( aServiceRegistry );
            CModuleJson.initialize( aServiceRegistry );
            CModuleCommandLineInterface.initialize( aServiceRegistry );
            aServiceRegistry.addStarter( new CPackageKernelRecords() );

            // The kernel is registered under both IShutDown and its own class before jobs, kernel
            // targets, the session verifier and plugins are initialized, so those can already look
            // it up.
            aServiceRegistry.registerService( IShutDown.class, this );
            aServiceRegistry.registerService( CKernel.class, this );

            CModuleJob.initialize(aServiceRegistry);
            CModuleKernelTargets.initialize(aServiceRegistry);
            aServiceRegistry.addStarter( new CPackageImplSessionVerifier() );

            CModulePlugIn.initialize( aServiceRegistry );

        }
        catch( Exception e )
        {
            // Any exception from the boot sequence is logged, then rethrown as a CException built
            // with 2 and with the cause appended.
            LOG.error( e, "Exception in Kernel: ");

            throw new CException( 2 ).append( e );
        }
    }

    @Override
    public boolean isShutDownInProgress()
    {
        return mIsShutdown.get();
    }

    @Override
    public void shutDownHard ( int aCode )
    {
        // Ends the JVM right away with the given status code; no shutdown message is sent.
        System.exit( aCode );
    }

    @Override
    public void shutDown ( int aCode )
    {
        // The flag is set before anything else, so isShutDownInProgress reports true even if
        // sending fails or the process exits directly.
        mIsShutdown.set(true);
        IMessageSender messageSender = CServiceRegistry.getInstance().getService( IMessageSender.class );
        // Without a registered message sender there is no way to send the notification, so the
        // process exits at once with aCode.
        if ( messageSender == null)
        {
            shutDownHard( aCode );
        }
        else
        {
            try
            {
                // The notification is sent as from the KERNEL target id with SYSTEM at this node's
                // address, and the envelope addresses the local SYSTEM nano service.
                CTargetAddress address = new CTargetAddress( CWellKnownTID.KERNEL, CWellKnownNID.SYSTEM, messageSender.getNodeAddress() );
                CEnvelope env = CEnvelope.forLocalNanoService( CWellKnownNID.SYSTEM );
                env.setSender( address );
                CRecord rec = CRecordShutdown.create();
                // The exit code travels in the record; this method returns after sending and does
                // not end the process itself.
                CRecordShutdown.setCode( rec, aCode );

                messageSender.sendNotification( env, rec );
            }
            catch( CException e )
            {
                // A send failure is only logged: the flag stays set and the process keeps running.
                LOG.error( e, "Can't send shutdown message." );
            }
        }
    }
}
