package de.renmevio.nyssr.impl.web.app.usermanager;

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
import de.renmevio.nyssr.web.app.usermanager.CWebAppUserManagerConstants;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Offers the user manager web app to the app factory collector micro service and launches
 * instances of it on request. activate creates the app factory namespace and registers this
 * target. Its start handler then subscribes to availability records and sends the registration
 * request. When an availability record says the collector is available, the registration is sent
 * again. A launch request is checked for the right application id and a remote skin address. It is
 * then given a fresh namespace, a random instance id and a new CApp, and its record is filled with
 * the instance address and id. deactivate sends the removal request before deregistering this
 * target.
 */
class CAppFactory extends CTarget implements IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CAppFactory.class);

    /**
     * Passed unchanged to every CApp this factory creates.
     */
    private final IDependencies mDependencies;

	CAppFactory(@NotNull IDependencies aDependencies) {
		mDependencies = aDependencies;

		// message handlers (direct answers)
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

        // message handlers (async answers)
        addMessageHandler(CRecordAddAppFactory.ID, this::asyncAddAppFactory);

        // message handlers (notifications, requests)
        addMessageHandler(CRecordLaunchApplication.ID, this::asyncRunApplication);
        addMessageHandler(CRecordAvailable.ID, this::asyncAvailable);
	}


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The namespace uses a well-known id and only holds this factory target.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.APP_FACTORY, "ApplicationFactory");
        ns.getTargetRegistry().registerTarget(this);
    }


    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The removal request is sent while this target is still registered, since it carries this
        // target's address.
        deregisterApplicationFactory();
        deregisterTarget();
    }


    /**
	 * start app factory listening for app launches
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

        IRecordHelper rh = mDependencies.getRecordHelper();
        // Subscribes to availability records so asyncAvailable can re-register whenever the
        // collector reports it is available.
        rh.addObserver(CRecordAvailable.class, this, true);

		registerApplicationFactory();

		aEnvelope.setResultSuccess();
		return true;
	}


    /**
     * answer of the factory registration
     */
    private boolean asyncAddAppFactory(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {

            int resultCode = aEnvelope.getResultCode();
            if (resultCode == CResultCode.SUCCESS) {
                LOG.debug("AppFactory {} successfully registered", "WebAppUserManager");
            }
            else {
                // A failed registration is only logged; another attempt happens only when an
                // availability record for the collector arrives.
                LOG.error("Error on registering AppFactory {}: {},{}", "WebAppUserManager", resultCode, aEnvelope.getResultText());
            }
            return true;
        }
        return false;
    }


    /**
     * launch an application instance
     */
    private boolean asyncRunApplication(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws Exception {
		if (aEnvelope.isAnswer()) {
			return false;
		}

        UUID applicationId = CRecordLaunchApplication.getApplicationId(aRecord, null);
        // A missing id or one different from this app's id throws, so only this app can be
        // launched here.
        CUtilCheck.checkNotNullEx(applicationId, "Missing application id");
        CUtilCheck.checkEqual(applicationId, CWebAppUserManagerConstants.APP_ID, "Unsupported application id: " + applicationId);

        // The token may be null, in which case the new instance starts at the login dialog.
        byte[] sessionToken = aEnvelope.getSessionToken();

        CStringProperties properties = CRecordLaunchApplication.getProperties(aRecord, null);
        // Missing launch properties become an empty set, so the context never holds null
        // properties.
        if (properties == null) {
            properties = new CStringProperties();
        }

        CTargetAddress remoteSkinTarget = CRecordLaunchApplication.getRemoteSkinTarget(aRecord, null);
        // A missing client address throws, since every web API of the instance is aimed at it.
        CUtilCheck.checkNotNullEx(remoteSkinTarget, "Missing RemoteSkin client address");

        UUID instanceId = CUtilUuid.random();

        // namespace

        IId nid = CIdFactory.fromObject("WebAppUserManager");
        // Each launch creates and registers a namespace, always under the same id and name.
        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebAppUserManager");

        CApplicationContext context = new CApplicationContext(sessionToken, properties, ns, instanceId, remoteSkinTarget);

        // -----------------------
        CTargetAddress address = start(context);
        // -----------------------

        CRecordLaunchApplication.setInstanceAddress(aRecord, address);
        // The instance address and id are written into the request record before success is set,
        // so they travel back with the answer.
        CRecordLaunchApplication.setAppInstanceId(aRecord, instanceId);

		aEnvelope.setResultSuccess();
		return true;
	}


	private boolean asyncAvailable(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		IId id = CRecordAvailable.getId(aRecord, null);
		// Availability records of any other micro service are acknowledged without action.
		if (CConstantsAppFactoryCollector.MICROSERVICE_ID.equals(id)) {

			// A record without the flag counts as unavailable and triggers nothing.
			boolean available = CRecordAvailable.getAvailable(aRecord, false);
			if (available) {
				registerApplicationFactory();
			}
		}

		aEnvelope.setResultSuccess();
		return true;
	}


    /**
     * register the application
     */
    private void registerApplicationFactory() throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        CRecord record = CRecordAddAppFactory.create();
        CRecordAddAppFactory.setApplication(record, createApplicationRecord());
        // The factory address tells the collector where to send launch requests for this app.
        CRecordAddAppFactory.setFactoryAddress(record, getAddress());

        sendRequest(env, record);
    }


    /**
     * deregister the application
     */
    private void deregisterApplicationFactory() throws CException {
        CEnvelope env = CEnvelope.forMicroService(CConstantsAppFactoryCollector.MICROSERVICE_ID);
        CRecord record = CRecordRemoveAppFactory.create();
        CRecordRemoveAppFactory.setFactoryAddress(record, getAddress());
        // Removal names both this factory and the app id.
        CRecordRemoveAppFactory.setApplicationId(record, CWebAppUserManagerConstants.APP_ID);

        sendRequest(env, record);
    }


    /**
     * create the application description record
     */
    private @NotNull CRecord createApplicationRecord() throws CException {
        CRecord record = CRecordApplication.create();
        CRecordApplication.setId(record, CWebAppUserManagerConstants.APP_ID);
        CRecordApplication.setName(record, "WebAppUserManager");
        CRecordApplication.setShortDescription(record, "User Manager");
        CRecordApplication.setLongDescription(record, "Manages users, roles and rights. Enables the individual creation of rights and their assignment to roles and users.");
        CRecordApplication.setPlatform(record, "web");
        CRecordApplication.setIcon(record, "app/web/UserManager/userManagement.webp");
        // The permissions the app needs are taken from the shared constants.
        CRecordApplication.setPermissions(record, CWebAppUserManagerConstants.PERMISSIONS_NEEDED);

        return record;
    }


    /**
	 * create and start an application instance
	 */
	private @NotNull CTargetAddress start(@NotNull CApplicationContext aContext) throws Exception {

		// Each launch gets its own CApp, so instances share nothing but the dependencies.
		CApp app = new CApp(mDependencies);

		return app.start(aContext);
	}
}
