/*
 * Starts and stops application instances built from presets. activate adds the message handlers
 * and registers the manager as a target and as a service; when the start-target message arrives
 * the manager names itself in the name database, subscribes to run, stop and remote-node-removed
 * records and adds a shutdown listener. Run and stop requests are blocked and handed to a
 * per-request starter or stopper target, which validates the session and answers later. The
 * starter calls back into start, which creates a namespace, registers the instance, builds its
 * context, starts the application through its factory and announces it. Shutdown and
 * remote-node-removal notifications force-stop the affected instances as user SYSTEM, and
 * application contexts reach back through exit, setProperty and setInstanceTargetAddress.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.EShutDownMode;
import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.app.records.CRecordAppStopApplication;
import de.renmevio.nyssr.app.records.CRecordNotifyAppInstanceStarted;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.app.CUtilApplication;
import de.renmevio.nyssr.impl.app.IApplicationManager;
import de.renmevio.nyssr.impl.app.instance.registry.CAppInstanceEntry;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.shutdown.records.CRecordNotifyShutdown;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdownAddListener;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CApplicationManager extends CTarget implements IService, IApplicationManager {
    private static final ILogger LOG = CLoggerFactory.getLogger(CApplicationManager.class);

    private final IDependencies mDependencies;

    public CApplicationManager(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The handlers are added before the target is registered, so they are in place for any
        // message that reaches it.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAppRunApplication.ID, this::asyncStartApp);
        addMessageHandler(CRecordAppStopApplication.ID, this::asyncStopApp);
        addMessageHandler(CRecordNotifyShutdown.ID, this::asyncNotifyShutDown);
        addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
        // The manager registers in the application namespace, which is fetched or created here.
        INamespace ns = CUtilApplication.getOrCreateNamespace();
        ns.getTargetRegistry().registerTarget(this);
        aServiceRegistry.registerService(IApplicationManager.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // The name database is optional; without that service the manager simply stays unnamed.
        final INameDb nameDb = CServiceRegistry.getInstance().getService(INameDb.class);
        if (nameDb != null) {
            nameDb.getTargetAddressDatabase().putName(getAddress(), "AppManager");
        }
        mDependencies.getRecordHelper().addObserver(CRecordAppRunApplication.class, this, false);
        mDependencies.getRecordHelper().addObserver(CRecordAppStopApplication.class, this, false);
        mDependencies.getRecordHelper().addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
        // The listener request is sent as a notification to the well-known system nano service,
        // and no answer is awaited.
        addShutdownListener();
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStartApp(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        final String presetName = CRecordAppRunApplication.getPresetName(aRecord, null);
        // Each check throws a CException before the envelope is blocked, so an invalid request
        // fails before any starter target is created.
        CUtilCheck.checkEmptyString(presetName, "Missing Preset Name.");
        final CNodeAddress remoteSkinClient = CRecordAppRunApplication.getRemoteSkinClient(aRecord, null);
        final UUID sessionToken = CRecordAppRunApplication.getSessionToken(aRecord, null);
        CUtilCheck.checkNotNull(sessionToken, "Missing Session Token");
        final IApplicationPreset preset = mDependencies.getApplicationPresetRegistry().getPresetByName(presetName);
        CUtilCheck.checkNotNull(preset, "Preset %s not found.", presetName);
        final CStringProperties properties = preset.getProperties();
        CUtilCheck.checkNotNull(properties, "Properties are null.");
        // The right is empty when the preset has no "mandatoryRight" property; the starter passes
        // it to findRight unchanged.
        final String right = properties.get("mandatoryRight", "");
        // the answer is sent by the starter target once the session has been validated
        aEnvelope.setBlocked(true);
        CAppStarterTarget target = new CAppStarterTarget(mDependencies, this, aEnvelope, aRecord,
                sessionToken, presetName, right, remoteSkinClient);
        getTargetRegistry().registerTarget(target);
        return true;
    }

    private boolean asyncStopApp(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
        if (aEnvelope.isAnswer()) return false;
        // Blocking keeps the request open until the stopper target sends it back through its
        // finish method.
        aEnvelope.setBlocked(true);
        CAppStopperTarget target = new CAppStopperTarget(mDependencies, aEnvelope, aRecord);
        getTargetRegistry().registerTarget(target);
        return true;
    }

    private boolean asyncNotifyShutDown(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
        if (aEnvelope.isAnswer()) return false;
        // Each instance is force-stopped; a CException from any stop leaves the handler, and the
        // remaining instances are not reached.
        final Collection<IApplicationInstance> apps = mDependencies.getApplicationInstanceRegistry().getAll();
        for (IApplicationInstance app : apps) {
            privateStopApplication(app.getInstanceId(), null);
        }
        return true;
    }

    private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
        if (aEnvelope.isAnswer()) return false;
        final CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
        // Every instance the registry lists for the removed node is force-stopped, with no result
        // passed on.
        final List<UUID> list = mDependencies.getApplicationInstanceRegistry().getInstancesForNode(node);
        for (UUID instanceId : list) {
            privateStopApplication(instanceId, null);
        }
        return true;
    }

    /**
     * Returns the registered instance after its application has started; every check throws a
     * CException before anything is created, and a factory failure is undone inside
     * privateStartApplication.
     */
    @Nullable
    IApplicationInstance start(@NotNull CTargetAddress aOwner,
                               @Nullable CNodeAddress aRemoteSkinClient,
                               @NotNull String aPresetName,
                               @NotNull UUID aSessionToken,
                               @NotNull String aUserId) throws CException {
        CUtilCheck.checkNotNull(aOwner, "Owner address missing.");
        CUtilCheck.checkEmptyString(aPresetName, "Preset name is empty.");
        final IApplicationPreset preset = mDependencies.getApplicationPresetRegistry().getPresetByName(aPresetName);
        CUtilCheck.checkNotNull(preset, "Preset %s not found.", aPresetName);
        final UUID applicationID = preset.getApplicationID();
        CUtilCheck.checkNotNull(applicationID, "Application ID is null.");
        CUtilCheck.checkTrue(CUtilUuid.isValid(applicationID), "AppId %s isn't valid", applicationID.toString());
        final CStringProperties properties = preset.getProperties();
        CUtilCheck.checkNotNull(properties, "Properties are null.");
        // The owner and remote-skin addresses are written into the properties object the preset
        // returned; an empty string marks a start without a remote skin.
        properties.put("owner.address", aOwner.valueToString());
        if (aRemoteSkinClient != null) {
            properties.put("remoteskin.address", aRemoteSkinClient.valueToString());
        } else {
            properties.put("remoteskin.address", "");
        }

        // A fresh random instance id is made on every start, even for the same preset.
        final UUID instanceId = UUID.randomUUID();

        final IApplicationFactory factory = mDependencies.getApplicationFactoryRegistry().getFactory(applicationID);
        if (factory == null) {
            throw new CException(CResultCode.NOT_FOUND).append("Application ID ")
                    .append(applicationID.toString()).append(" is unknown. No Factory found.");
        }
        // The namespace is named from the preset, so preset "Editor" gives "AppPresetEditor", and
        // its id comes from privateGetNID.
        final IId nid = privateGetNID(properties);
        final INamespace namespace = mDependencies.getNamespaceFactory().
                createAndRegisterNamespace(nid, "AppPreset" + aPresetName);

        CUtilCheck.checkNotNull(namespace, "Can't create Namespace for starting Application %s.", applicationID.toString());
        final IApplicationDescription desc = factory.getApplicationDescription();
        // The instance is registered before its application starts, so a failed start has to
        // remove it again.
        final IApplicationInstance instance = mDependencies.getApplicationInstanceRegistry().
                registerInstance(desc, preset, instanceId, nid, CNodeAddress.getLocal(), namespace, aRemoteSkinClient, aSessionToken, aUserId);
        final CApplicationContext applicationContext = privateCreateApplicationContext(instance, namespace);
        // The notification and the log entry happen only after a successful start; a start failure
        // propagates out of start first.
        privateStartApplication(instanceId, factory, applicationContext, nid);
        privateSendNotifyApplicationInstanceStarted(instance);
        CUtilSession.logApps(mDependencies, LOG, instanceId, nid, instance, "started");
        return instance;
    }


    void exit(@NotNull UUID aInstanceId, @Nullable CResult aResult) throws Exception {
        privateStopApplication(aInstanceId, aResult);
    }

    void setProperty(@NotNull UUID aInstanceId, @NotNull String aKey, @Nullable String aValue) {
        // An unknown instance id is ignored without an error.
        final CAppInstanceEntry entry = mDependencies.getInternalApplicationInstanceRegistry().getEntry(aInstanceId);
        if (entry != null) {
            entry.getProperties().put(aKey, aValue == null ? "" : aValue);
        }
    }

    /**
     * Every stop made through the manager uses FORCE mode and user "SYSTEM", including an exit
     * that the application asks for itself.
     */
    private void privateStopApplication(UUID aInstanceId, CResult aResult) throws Exception {
        CUtilCheck.checkNotNull(aInstanceId, "InstanceId is null");

        final CAppInstanceEntry entry = mDependencies.getInternalApplicationInstanceRegistry().getEntry(aInstanceId);
        if (entry == null) {
            // An unknown id throws NOT_FOUND, which also ends the loops in the shutdown and
            // node-removed handlers.
            throw new CException(CResultCode.NOT_FOUND).append("Couldn't find the application instance ").append(aInstanceId.toString());
        }

        CUtilStopper.stopApplication(mDependencies, this, entry, EShutDownMode.FORCE, LOG, "SYSTEM");
    }

    private void privateStartApplication(UUID aInstanceId, IApplicationFactory aFactory,
                                         CApplicationContext aApplicationContext, IId aNid) throws CException {
        IApplication application;
        try {
            application = aFactory.start(aApplicationContext);
            // The application is stored in the registry only after the factory has returned it.
            mDependencies.getApplicationInstanceRegistry().setApplication(aInstanceId, application);
        } catch (Exception aE) {
            // The namespace created in start is deleted and the instance leaves the registry as on
            // a stop; the failure is rethrown as code 24 carrying the original exception.
            mDependencies.getNamespaceFactory().deleteNamespace(aNid);
            CUtilStopper.informInstanceRegistry(mDependencies, aInstanceId);
            throw new CException(CResultCode.START_APPLICATION).append("Error starting the application")
                    .append(aE);
        }
    }

    private IId privateGetNID(CStringProperties aProperties) {
        // A missing or invalid app.nid gives a new random INT id on every start, while a valid
        // value gives the same namespace id each time the preset starts.
        String nidString = aProperties.get("app.nid", "");
        IId nid;
        if (CUtilString.isValid(nidString)) {
            nid = CIdFactory.fromObject(nidString);
        } else {
            nid = CIdFactory.randomOfType(EIdType.INT);
        }
        return nid;
    }


    private void privateSendNotifyApplicationInstanceStarted(@NotNull IApplicationInstance aInstance) throws CException {
        // The notification goes to the local nano service for the record class, with the
        // instance's own record nested inside it.
        CEnvelope env = CEnvelope.forLocalNanoService(CRecordNotifyAppInstanceStarted.class);
        env.setSender(getAddress());
        CRecord rec1 = CRecordNotifyAppInstanceStarted.create();
        CRecord rec2 = aInstance.toRecord();
        CRecordNotifyAppInstanceStarted.setInstance(rec1, rec2);
        sendNotification(env, rec1);
    }




    /**
     * An unknown instance id is ignored; a null address is passed on to the entry unchanged.
     */
    public void setInstanceTargetAddress(UUID aInstanceID, CTargetAddress aAddress) {
        final CAppInstanceEntry entry = mDependencies.getInternalApplicationInstanceRegistry().getEntry(aInstanceID);
        if (entry != null) {
            entry.setTargetAddress(aAddress);
        }
    }

    private CApplicationContext privateCreateApplicationContext(@NotNull IApplicationInstance aInstance,
                                                                @NotNull INamespace aNamespace) {
        return new CApplicationContext(this, aInstance, aNamespace);
    }


    private void addShutdownListener() throws CException {
        // Sent to the well-known system nano service, which is expected to send shutdown
        // notifications back to this target.
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord record = CRecordShutdownAddListener.create();
        sendNotification(env, record);
    }


}
