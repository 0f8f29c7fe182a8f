/*
 * Offers one web application to the app factory collector microservice and starts an instance of
 * it on request. Activation registers this object as a target in the APP_FACTORY namespace. When
 * the target-start request arrives, it observes availability records and sends a registration
 * request with the application's description. It sends that registration again each time the
 * collector reports itself available. A launch request checks the application id, builds a context
 * with a new instance id and namespace, starts a CApp, and writes the instance address and id into
 * the request record. Deactivation sends a removal request and then deregisters the target.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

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
import de.renmevio.nyssr.web.app.chooseapp.CConstants;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class CAppFactory extends CTarget implements IService
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppFactory.class);

    /**
     * Namespace factory and record helper come from here; the same object is passed to every CApp
     * started by this factory.
     */
    private final IDependencies mDependencies;

    CAppFactory(@NotNull final IDependencies aDependencies)
    {
        mDependencies = aDependencies;

        // Each record id is bound to one handler; each handler returns false for answers it does
        // not process and true once it has handled a message.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddAppFactory.ID, this::asyncAddAppFactory);
        addMessageHandler(CRecordLaunchApplication.ID, this::asyncRunApplication);
        addMessageHandler(CRecordAvailable.ID, this::asyncAvailable);
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(
            CWellKnownNID.APP_FACTORY, "ApplicationFactory");

        // The target must be registered before it can receive the start-target message that
        // triggers the collector registration.
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        // The removal request is sent while the target is still registered, before
        // deregisterTarget runs.
        deregisterApplicationFactory();
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
        throws CException
    {
        if (aEnvelope.isAnswer()) return false;

        final IRecordHelper rh = mDependencies.getRecordHelper();

        // Observing availability lets asyncAvailable re-send the registration when the collector
        // microservice comes back.
        rh.addObserver(CRecordAvailable.class, this, true);

        registerApplicationFactory();

        aEnvelope.setResultSuccess();

        return true;
    }

    /**
     * Receives only the answer to the request sent by registerApplicationFactory; requests of this
     * type return false.
     */
    private boolean asyncAddAppFactory(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
    {
        if (aEnvelope.isAnswer())
        {
            final int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS)
            {
                // The name logged here matches the application name set in
                // createApplicationRecord.
                LOG.debug("AppFactory {} successfully registered", "StartApplications");
            }
            else
            {
                LOG.error("Error on registering AppFactory {}: {},{}",
                          "StartApplications", resultCode, aEnvelope.getResultText());
            }

            return true;
        }

        return false;
    }

    /**
     * Handles a launch request: the application id must be present and equal to CConstants.APP_ID,
     * otherwise the checks throw before any namespace or instance is created.
     */
    private boolean asyncRunApplication(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
        throws Exception
    {
        if (aEnvelope.isAnswer()) return false;

        final UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);
        CUtilCheck.checkNotNullEx(applicationId, "Missing application id");
        CUtilCheck.checkEqual(applicationId, CConstants.APP_ID, "Unsupported application id: " + applicationId);

        final byte[] sessionToken = aEnvelope.getSessionToken();

        // Missing properties become an empty set, so the context always receives a non-null
        // properties object.
        CStringProperties properties = CRecordLaunchApplication.getProperties(aRecord, null);
        if (properties == null) properties = new CStringProperties();

        // Unlike the properties, a missing RemoteSkin address is not replaced by a default; the
        // check below throws instead.
        final CTargetAddress remoteSkinTarget = CRecordLaunchApplication.getRemoteSkinTarget(aRecord, null);
        CUtilCheck.checkNotNullEx(remoteSkinTarget, "Missing RemoteSkin client address");

        // A fresh random id is made for every launch, so two launches in one session get different
        // instance ids.
        final UUID instanceId = CUtilUuid.random();

        // The namespace id comes from a fixed string, so every launch asks the factory for the
        // same namespace id.
        final IId nid = CIdFactory.fromObject("WebAppChooseApp");
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebAppChooseApp");

        final CApplicationContext context = new CApplicationContext(sessionToken, properties, ns, instanceId,
                                                                    remoteSkinTarget);

        final CTargetAddress address = start(context);

        // Address and instance id are written into the incoming record before success is set on
        // the envelope.
        CRecordLaunchApplication.setInstanceAddress(aRecord, address);
        CRecordLaunchApplication.setAppInstanceId(aRecord, instanceId);

        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncAvailable(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
        throws CException
    {
        if (aEnvelope.isAnswer()) return false;

        // Availability records for other ids are still acknowledged with success but cause no
        // action.
        final IId id = CRecordAvailable.getId(aRecord, null);
        if (CConstantsAppFactoryCollector.MICROSERVICE_ID.equals(id))
        {
            // A record without the available flag defaults to false, so it does not trigger a
            // registration.
            final boolean available = CRecordAvailable.getAvailable(aRecord, false);
            if (available) registerApplicationFactory();
        }

        aEnvelope.setResultSuccess();

        return true;
    }

    private void registerApplicationFactory() throws CException
    {
        // Every registration goes to the collector microservice; its answer is handled by
        // asyncAddAppFactory.
        final CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);

        final CRecord record = CRecordAddAppFactory.create();
        CRecordAddAppFactory.setApplication(record, createApplicationRecord());
        // The factory address is this target's own address, so the collector can send launch
        // requests back to it.
        CRecordAddAppFactory.setFactoryAddress(record, getAddress());

        sendRequest(env, record);
    }

    private void deregisterApplicationFactory() throws CException
    {
        final CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);

        final CRecord record = CRecordRemoveAppFactory.create();
        CRecordRemoveAppFactory.setFactoryAddress(record, getAddress());
        // The removal is matched by this target's address and the same application id used in
        // createApplicationRecord.
        CRecordRemoveAppFactory.setApplicationId(record, CConstants.APP_ID);

        sendRequest(env, record);
    }

    /**
     * Describes the single application this factory offers; the id must match the check in
     * asyncRunApplication so that launches of it are accepted.
     */
    @NotNull
    private CRecord createApplicationRecord() throws CException
    {
        final CRecord record = CRecordApplication.create();

        CRecordApplication.setId(record, CConstants.APP_ID);
        CRecordApplication.setName(record, "StartApplications");
        CRecordApplication.setShortDescription(record, "Start applications");
        CRecordApplication.setLongDescription(record, "You can start your applications for the web.");
        CRecordApplication.setPlatform(record, "web");
        CRecordApplication.setIcon(record, "apps/NodeManager/NodeManager.png");
        CRecordApplication.setPermissions(record, CConstants.PERMISSIONS_NEEDED);

        return record;
    }

    @NotNull
    private CTargetAddress start(@NotNull final CApplicationContext aContext) throws Exception
    {
        // A new CApp is made per launch and shares this factory's dependencies; its start returns
        // the address reported back to the requester.
        final CApp app = new CApp(mDependencies);

        return app.start(aContext);
    }
}
