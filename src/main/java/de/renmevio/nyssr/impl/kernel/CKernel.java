/*
 * Boots the kernel by turning command-line arguments into key/value properties and handing them,
 * with two early starters, to the kernel configuration module. After that, initialize gives the
 * service registry singleton a fixed sequence of starters and module initializers, ending with
 * plug-ins. Two start listeners log the time elapsed since the configured start time: one when a
 * target registry with nid TRANSPORT starts, one when the plug-in manager starts. The kernel
 * registers itself as IShutDown, and shutDown either exits the process at once or announces the
 * shutdown as a message to the local system nano service.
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
import de.renmevio.nyssr.module.CModuleSession;
import de.renmevio.nyssr.module.CModuleSignal;
import de.renmevio.nyssr.module.CModuleTarget;
import de.renmevio.nyssr.module.CModuleTargetListener;
import de.renmevio.nyssr.module.CModuleTest;
import de.renmevio.nyssr.module.CModuleThread;
import de.renmevio.nyssr.module.CModuleTimer;
import de.renmevio.nyssr.plugin.IPlugInManager;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.BackingStoreException;

import org.jetbrains.annotations.NotNull;

public final class CKernel implements IShutDown {

    private static final ILogger LOG = CLoggerFactory.getLogger(CKernel.class);
    private static final ILogger LOG_STARTUP = CLoggerFactory.getLogger("startup");

    /**
     * Set once shutDown begins and never cleared, so isShutDownInProgress stays true even if the
     * shutdown message cannot be sent.
     */
    private final AtomicBoolean mIsShutdown = new AtomicBoolean(false);

    /**
     * Copies each key and value into a fresh CStringProperties, so the configuration module works
     * on its own copy. The two starters are added before CModuleKernelConfiguration.initialize
     * receives that copy, and the remaining modules follow in initialize.
     */
    public CKernel(@NotNull CStringProperties aProperties) throws CException {
        CStringProperties properties = new CStringProperties();
        
        for( String key : aProperties.getKeys() ) {
            String value = aProperties.get(key);
            properties.put(key, value);
        }
        
        CServiceRegistry serviceRegistry = CServiceRegistry.getInstance();

        serviceRegistry.addStarter(new CPackageImplPropertiesString());
        serviceRegistry.addStarter(new CPackageImplKernelConfigFileReader());

        CModuleKernelConfiguration.initialize(serviceRegistry, properties);
        initialize(serviceRegistry);
    }

    /**
     * Only arguments with '=' after at least one character become properties; for example "port =
     * 80" yields key "port" and value "80", while "-v" and "=x" are skipped.
     */
    public static void main(@NotNull String[] aArgs ) throws CException, BackingStoreException {
        CStringProperties properties = new CStringProperties();
        for( String arg : aArgs ) {
            if (arg.indexOf('=') > 0) {
                System.out.println("Argument: " + arg );
                // String.split drops trailing empty parts, so "debug=" gives one part and is
                // stored with an empty value; "a=b=c" splits into three parts and matches neither
                // branch.
                String[] strings = arg.split("=");
                if (strings.length == 1) {
                    String key = strings[0].trim();
                    String value = "";
                    properties.put(key, value);
                }
                if (strings.length == 2) {
                    String key = strings[0].trim();
                    String value = strings[1].trim();
                    properties.put(key,value);
                }
            }
        }

        // main keeps no reference to the kernel, which initialize registers in the service
        // registry under IShutDown and CKernel.
        new CKernel(properties);
    }

    /**
     * Registers the two start listeners first, then adds starters and initializes modules in the
     * order shown. Any exception from the try block is logged and rethrown wrapped in a CException
     * with code 2.
     */
    private void initialize(@NotNull CServiceRegistry aServiceRegistry ) throws CException {

        // Runs for each started ITargetRegistry but logs only when its properties carry nid
        // TRANSPORT; null properties or any other nid are ignored, and without an
        // IKernelConfiguration the reported time is 0.
        aServiceRegistry.registerStartServiceListener(ITargetRegistry.class, (theServiceRegistry, aEventType, aClass, aInstance, aProperties) -> {
            if (aProperties != null) {
                String nid = aProperties.get("nid", "");
                if ("TRANSPORT".equals(nid)) {
                    long millis = 0;
                    IKernelConfiguration kc = theServiceRegistry.getService(IKernelConfiguration.class);
                    if (kc != null) {
                        millis = CUtilLocalDateTime.diffInMillis(kc.getStartTime());
                    }
                    LOG_STARTUP.info("------------- Kernel started in {} milliseconds.", millis);
                }
            }
        });

        // Logs the time since kernel start (0 without a kernel configuration), then enables status
        // printing and prints the registry status, in that order.
        aServiceRegistry.registerStartServiceListener(IPlugInManager.class, (theServiceRegistry, aEventType, aClass, aInstance, aProperties) -> {
            long millis = 0;
            IKernelConfiguration kc = theServiceRegistry.getService(IKernelConfiguration.class);
            if (kc != null) {
                millis = CUtilLocalDateTime.diffInMillis(kc.getStartTime());
            }
            LOG_STARTUP.info("------------- Plugins started in {} milliseconds.", millis);
            theServiceRegistry.allowStatusPrint();
            theServiceRegistry.printStatus();
        });

        // Called outside the try, so an exception here propagates unwrapped instead of as a code 2
        // CException.
        CModuleLogCatcher.initialize(aServiceRegistry);

        try {

            // Kernel configuration file reader
            aServiceRegistry.addStarter(new CPackageKernelConfigurationFilesRecords());
            aServiceRegistry.addStarter(new CPackageImplKernelConfigFile());
            aServiceRegistry.addStarter(new CPackageImplKernelConfigPreferencesManager());

            CModuleThread.initialize(aServiceRegistry);

            CModuleId.initialize(aServiceRegistry);

            CModuleTest.initialize(aServiceRegistry);

            CModuleSignal.inititialize(aServiceRegistry);

            CModuleMessage.initialize(aServiceRegistry);

            CModuleNameDb.initialize(aServiceRegistry);

            CModuleMessageLogger.initialize(aServiceRegistry);

            CModuleHsm.initialize(aServiceRegistry);

            CModuleNamespace.initialize(aServiceRegistry);

            CModuleMessageHandler.initialize(aServiceRegistry);

            // Message Hooks
            CModuleMessageHook.initialize(aServiceRegistry);

            CModuleMessageSender.initialize(aServiceRegistry);

            CModuleTargetListener.initialize(aServiceRegistry);

            CModuleNanoService.initialize(aServiceRegistry);
            CModuleTarget.initialize(aServiceRegistry);

            // Sessions.
            CModuleSession.initialize(aServiceRegistry);

            // Message queue
            CModuleMessageQueue.initialize(aServiceRegistry);

            CModuleTimer.initialize(aServiceRegistry);
            CModuleCopyright.initialize(aServiceRegistry);
            CModuleJson.initialize(aServiceRegistry);
            CModuleCommandLineInterface.initialize(aServiceRegistry);

            // Kernel is shutDown-capable!
            aServiceRegistry.addStarter(new CPackageKernelRecords());
            // From here on, other services can look this instance up both as IShutDown and by its
            // own class.
            aServiceRegistry.registerService(IShutDown.class, this);
            aServiceRegistry.registerService(CKernel.class, this);

            CModuleJob.initialize(aServiceRegistry);

            // Directory of shared (kernel local) Targets.
            CModuleKernelTargets.initialize(aServiceRegistry);

            aServiceRegistry.addStarter(new CPackageImplSessionVerifier());

            CModulePlugIn.initialize(aServiceRegistry);

        } catch (Exception e) {
            LOG.error(e, "Exception in Kernel: ");
            throw new CException(2).append(e);
        }
    }

    @Override
    public boolean isShutDownInProgress() {
        return mIsShutdown.get();
    }

    /**
     * Terminates the JVM through System.exit with the given status, without sending any message or
     * setting the shutdown flag.
     */
    @Override
    public void shutDownHard( int aCode) {
        System.exit(aCode);
    }

    /**
     * Sets the flag first, then falls back to shutDownHard when no IMessageSender is registered;
     * otherwise it sends a shutdown record carrying the code and returns without exiting.
     */
    @Override
    public void shutDown( int aCode) {
        mIsShutdown.set(true);

        IMessageSender messageSender = CServiceRegistry.getInstance().getService(IMessageSender.class);
        if( messageSender == null ) {
            shutDownHard(aCode);
        } else {
            try {
                // The sender names the kernel target in the SYSTEM namespace on this node, and the
                // envelope goes to the local SYSTEM nano service.
                CTargetAddress targetAddress = new CTargetAddress(CWellKnownTID.KERNEL, CWellKnownNID.SYSTEM, messageSender.getNodeAddress() );
                CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
                env.setSender(targetAddress);
                CRecord rec = CRecordShutdown.create();
                CRecordShutdown.setCode(rec, aCode);
                messageSender.sendNotification( env, rec);
            } catch (CException ex) {
                LOG.error(ex, "Can't send shutdown message.");
            }
        }
    }

}
