/*
 * Advertises the node-manager web app to the app factory collector microservice and starts a new
 * CApp for each launch request. activate creates the APP_FACTORY namespace and registers this
 * target there. The start-target message that follows subscribes to availability records and sends
 * the registration, and the registration is sent again whenever the collector reports itself as
 * available. A launch request is checked, then turned into a CApplicationContext with a fresh
 * namespace and instance id, and the started app's address and instance id are written back into
 * the launch record. deactivate sends the removal request before deregistering this target.
 */
package de.renmevio.nyssr.impl.web.app.nodemanager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.factory.collector.CConstantsAppFactoryCollector;
import de.renmevio.nyssr.app.factory.collector.records.CRecordAddAppFactory;
import de.renmevio.nyssr.app.factory.collector.records.CRecordApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.app.factory.collector.records.CRecordRemoveAppFactory;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.records.CRecordAvailable;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.web.app.nodemanager.CWebAppNodeManagerConstants;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * AppFactory registers in the APP_FACTORY namespace and creates CApp instances on launch requests
 */
class CAppFactory extends CTarget implements IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppFactory.class);
    private final IDependencies mDependencies;
    
    CAppFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddAppFactory.ID, this::asyncAddAppFactory);
        addMessageHandler(CRecordLaunchApplication.ID, this::asyncRunApplication);
        addMessageHandler(CRecordAvailable.ID, this::asyncAvailable);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Registering this target in the namespace leads to the start-target message that
        // asyncStartTarget handles.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.APP_FACTORY,
                                                                                       "ApplicationFactory");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The removal request is sent first, while this target still has its address for the
        // record's factory address field.
        deregisterApplicationFactory();
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
                                     @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        IRecordHelper rh = mDependencies.getRecordHelper();
        // Subscribes this target to availability records, so asyncAvailable can register the
        // factory again when the collector comes back.
        rh.addObserver(CRecordAvailable.class, this, true);
        registerApplicationFactory();
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Only an availability record for the collector microservice with available set to true
     * triggers a new registration. Records for other ids, or with available false or missing, are
     * acknowledged and otherwise ignored.
     */
    private boolean asyncAvailable(@NotNull CEnvelope aEnvelope,
                                        @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        IId id = CRecordAvailable.getId(aRecord, null);
        if (CConstantsAppFactoryCollector.MICROSERVICE_ID.equals(id)) {
            boolean available = CRecordAvailable.getAvailable(aRecord, false);
            if (available) {
                registerApplicationFactory();
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Handles only answers to registerApplicationFactory requests, and logs whether the
     * registration succeeded or failed.
     */
    private boolean asyncAddAppFactory(@NotNull CEnvelope aEnvelope,
                                       @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                LOG.debug("AppFactory {} successfully registered", "WebAppNodeManager");
            } else {
                LOG.error("Error on registering AppFactory {}: {},{}",
                          "WebAppNodeManager",
                          resultCode,
                          aEnvelope.getResultText());
            }
            return true;
        }
        return false;
    }
    
    /**
     * Rejects the launch with an exception when the application id is missing or differs from
     * APP_ID, or when the remote skin target is missing. Missing properties are replaced with an
     * empty set, and the session token is taken from the envelope as it is, so it may be null. A
     * null token leads the new CApp to show the login dialog.
     */
    private boolean asyncRunApplication(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);
        CUtilCheck.checkNotNullEx(applicationId, "Missing application id");
        CUtilCheck.checkEqual(applicationId,
                              CWebAppNodeManagerConstants.APP_ID,
                              "Unsupported application id: " + applicationId);
        byte[] sessionToken = aEnvelope.getSessionToken();
        CStringProperties properties = CRecordLaunchApplication.getProperties(aRecord, null);
        if (properties == null) {
            properties = new CStringProperties();
        }
        CTargetAddress remoteSkinTarget = CRecordLaunchApplication.getRemoteSkinTarget(aRecord, null);
        CUtilCheck.checkNotNullEx(remoteSkinTarget, "Missing RemoteSkin client address");
        // Each launch gets a random instance id and its own CApplicationContext, so several app
        // instances can run side by side.
        UUID instanceId = CUtilUuid.random();
        IId nid = CIdFactory.fromObject("WebAppUserManager");
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid,
                                                                                       "WebAppUserManager");
        CApplicationContext context = new CApplicationContext(sessionToken,
                                                              properties,
                                                              ns,
                                                              instanceId,
                                                              remoteSkinTarget);
        CTargetAddress address = start(context);
        // The address returned by CApp.start and the instance id are stored in the launch record
        // before success is set.
        CRecordLaunchApplication.setInstanceAddress(aRecord, address);
        CRecordLaunchApplication.setAppInstanceId(aRecord, instanceId);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Sends this factory's address together with the application description, so the collector can
     * route launch requests back to asyncRunApplication.
     */
    private void registerApplicationFactory() throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        CRecord record = CRecordAddAppFactory.create();
        CRecordAddAppFactory.setApplication(record, createApplicationRecord());
        CRecordAddAppFactory.setFactoryAddress(record, getAddress());
        sendRequest(env, record);
    }

    private void deregisterApplicationFactory() throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        CRecord record = CRecordRemoveAppFactory.create();
        CRecordRemoveAppFactory.setFactoryAddress(record, getAddress());
        CRecordRemoveAppFactory.setApplicationId(record, CWebAppNodeManagerConstants.APP_ID);
        sendRequest(env, record);
    }

    /**
     * Builds the application description that the collector receives: id, name, descriptions,
     * platform, icon path and the permissions needed.
     */
    private @NotNull CRecord createApplicationRecord() throws CException {
        CRecord record = CRecordApplication.create();
        CRecordApplication.setId(record, CWebAppNodeManagerConstants.APP_ID);
        CRecordApplication.setName(record, "WebAppNodeManager");
        CRecordApplication.setShortDescription(record, "Node Manager");
        CRecordApplication.setLongDescription(record, "Manages nodes, configurations, links etc.");
        CRecordApplication.setPlatform(record, "web");
        CRecordApplication.setIcon(record, "app/web/NodeManager/nodeManagement.webp");
        CRecordApplication.setPermissions(record, CWebAppNodeManagerConstants.PERMISSIONS_NEEDED);
        return record;
    }
    
    private @NotNull CTargetAddress start(@NotNull CApplicationContext aContext) throws Exception {
        CApp app = new CApp(mDependencies);
        return app.start(aContext);
    }
}
