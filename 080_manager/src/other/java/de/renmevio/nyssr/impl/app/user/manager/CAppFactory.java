/*
 * Registers this target in the application factory namespace when the service is activated. When
 * the target is started, it announces the UserManager application to the app factory collector
 * microservice, and the collector's answer is only logged. Each launch request is checked, given
 * its own random namespace and instance id, and handed to a new CApp. On deactivation the
 * application entry is removed first, and only then is the target deregistered.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CNodeAddress;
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
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Application factory for the user manager app.
 */
class CAppFactory extends CTarget implements IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppFactory.class);

    private final IDependencies mDependencies;

    CAppFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;

        // Handlers are added in the constructor so they already exist when activate registers the
        // target and messages can arrive.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddAppFactory.ID, this::asyncAddAppFactory);
        addMessageHandler(CRecordLaunchApplication.ID, this::asyncRunApplication);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The namespace uses the well-known application factory id; registering this target there
        // is what later leads to the start-target message that triggers
        // registerApplicationFactory.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(
                CWellKnownNID.APP_FACTORY, "ApplicationFactory");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The removal request carries getAddress(), so it is sent while the target is still
        // registered; swapping these calls would send it from a target no longer in its registry.
        deregisterApplicationFactory();
        deregisterTarget();
    }

    /**
     * Registration is only requested here; the collector's reply arrives later as an answer
     * handled by asyncAddAppFactory, so success here does not mean the collector accepted the
     * factory.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        registerApplicationFactory();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddAppFactory(@NotNull CEnvelope aEnvelope,
                                       @NotNull CRecord aRecord) {
        // Only answers are consumed: result code 0 is logged as success, any other code is logged
        // as an error with its text, and nothing is retried.
        if (aEnvelope.isAnswer()) {
            int resultCode = aEnvelope.getResultCode();
            if (resultCode == 0) {
                LOG.debug("AppFactory {} successfully registered", "UserManager");
            } else {
                LOG.error("Error on registering AppFactory {}: {},{}",
                        "UserManager", resultCode, aEnvelope.getResultText());
            }
            return true;
        } else {
            // App-Factory does not handle requests
            return false;
        }
    }

    /**
     * Handles a request to launch the application.
     */
    private boolean asyncRunApplication(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
        // Answers to launch requests are not handled here, so false is returned for them.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The application id, session token and client address are each checked in turn before any
        // namespace is created, so a rejected request leaves no namespace behind.
        UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);
        CUtilCheck.checkNotNullEx(applicationId, "Missing application id");
        CUtilCheck.checkEqual(applicationId, CConstants.APP_ID, "Unsupported application id: " + applicationId);

        byte[] sessionToken = aEnvelope.getSessionToken();
        CUtilCheck.checkNotNullEx(sessionToken, "Missing session token");

        // Missing properties become an empty set, so the context always receives a non-null
        // properties object.
        CStringProperties properties = CRecordLaunchApplication.getProperties(aRecord, null);
        if (properties == null) {
            properties = new CStringProperties();
        }

        CNodeAddress remoteSkinClient = CRecordLaunchApplication.getRemoteSkinClientNode(aRecord, null);
        CUtilCheck.checkNotNullEx(remoteSkinClient, "Missing RemoteSkin client address");

        // Every launch gets a fresh random instance id and a newly registered namespace with a
        // random id, so two launches never share a namespace.
        UUID instanceId = CUtilUuid.random();
        IId nid = CIdFactory.random("AppUserManager");
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid,
                "AppUserManager");
        CApplicationContext context = new CApplicationContext(sessionToken, properties, ns,
                instanceId, remoteSkinClient);
        // Success is set only after start returns; if start throws, the envelope is never marked
        // successful.
        start(context);

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * The request describes the application and includes this target's address, so the collector
     * can route launch requests for it back to asyncRunApplication.
     */
    private void registerApplicationFactory() throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        CRecord record = CRecordAddAppFactory.create();

        CRecordAddAppFactory.setApplication(record, createApplicationRecord());
        CRecordAddAppFactory.setFactoryAddress(record, getAddress());

        sendRequest(env, record);
    }

    /**
     * The collector entry is identified by this factory's address together with CConstants.APP_ID,
     * the same id used at registration.
     */
    private void deregisterApplicationFactory() throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        CRecord record = CRecordRemoveAppFactory.create();

        CRecordRemoveAppFactory.setFactoryAddress(record, getAddress());
        CRecordRemoveAppFactory.setApplicationId(record, CConstants.APP_ID);

        sendRequest(env, record);
    }

    @NotNull
    private CRecord createApplicationRecord() throws CException {
        CRecord record = CRecordApplication.create();
        CRecordApplication.setId(record, CConstants.APP_ID);
        CRecordApplication.setName(record, "UserManager");
        CRecordApplication.setShortDescription(record,
                "A RemoteSkin app for managing users, roles and rights");
        CRecordApplication.setLongDescription(record,
                "<html>A RemoteSkin app for managing users, roles and rights." +
                "</html>");
        CRecordApplication.setPlatform(record, "swing");
        CRecordApplication.setIcon(record, "apps/NodeManager/NodeManager.png");
        CRecordApplication.setPermissions(record, CConstants.PERMISSIONS_NEEDED);
        return record;
    }

    /**
     * A separate CApp is created for each launch; all of them share the factory's dependencies.
     */
    private void start(@NotNull CApplicationContext aContext) throws Exception {
        CApp app = new CApp(mDependencies);
        app.start(aContext);
    }
}
