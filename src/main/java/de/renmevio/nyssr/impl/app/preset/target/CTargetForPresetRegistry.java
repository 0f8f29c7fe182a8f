/*
 * Serves the application preset registry over messages. Handlers bound in activate map each record
 * ID to a method that reads fields from the request record, calls IApplicationPresetRegistry and
 * answers in the same envelope and record. The per-user preset list needs the caller's rights.
 * When the session is unknown, the request is parked in mPendingMessages under a fresh transaction
 * ID and a validation request goes to the session micro service. The answer to that request builds
 * a CSession, fills the parked request with the presets the session may see, and sends it back.
 * The two maps are shared state between these handlers.
 */
package de.renmevio.nyssr.impl.app.preset.target;

import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.app.records.CRecordAppAddPreset;
import de.renmevio.nyssr.app.records.CRecordAppChangePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppCreatePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppDeletePreset;
import de.renmevio.nyssr.app.records.CRecordAppDeletePresetProperty;
import de.renmevio.nyssr.app.records.CRecordAppGetPreset;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetList;
import de.renmevio.nyssr.app.records.CRecordAppGetPresetListForUser;
import de.renmevio.nyssr.app.records.CRecordAppRenamePreset;
import de.renmevio.nyssr.app.records.CRecordDataApplicationPreset;
import de.renmevio.nyssr.app.records.CRecordDataRunnablePreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.app.CUtilApplication;
import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.impl.app.util.CSession;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.BackingStoreException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Target for the Application Preset Registry
 */
final class CTargetForPresetRegistry extends CTarget implements IService {

	private IApplicationPresetRegistry	mRegistry;
	private IRecordHelper				mRecordHelper;
	private INameDb						mNameDb;
	
	private IMicroServiceRegistryCollector	mMicroServiceRegistryCollector;
	private IApplicationFactoryRegistry		mAppFactoryRegistry;

	/**
	 * Requests held back while their session is validated, keyed by the transaction ID sent with
	 * the validation request. Each entry is removed when the matching answer is processed.
	 */
	private final Map<UUID, CMessage>	mPendingMessages = new HashMap<>();
	/**
	 * Sessions built from successful validation answers, keyed by session token.
	 * asyncSessionValidate removes each entry again right after replaying the waiting request.
	 */
	private final Map<UUID, CSession>	mSessions        = new HashMap<>();

	/**
	 * Called before activation. It lists the services that activate looks up, plus the SYSTEM
	 * namespace.
	 */
	static void addDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(INamespaceFactory.class);
		aDependencyList.add(IRecordHelper.class);
		aDependencyList.add(INameDb.class);
		aDependencyList.add(IApplicationPresetRegistry.class);
		aDependencyList.add(IApplicationFactoryRegistry.class);
		aDependencyList.add(IMicroServiceRegistryCollector.class);
		aDependencyList.add(INamespace.class, "nid=SYSTEM"); // its start target observes records in SYSTEM
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry)
			throws Exception {
		// getServiceOrThrow makes activation fail when one of these four services is absent.
		// INameDb is fetched with getService and is first used in asyncStartTarget.
		mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
		mRegistry     = aServiceRegistry.getServiceOrThrow(IApplicationPresetRegistry.class);
		mMicroServiceRegistryCollector = aServiceRegistry.getServiceOrThrow(IMicroServiceRegistryCollector.class);
		mAppFactoryRegistry = aServiceRegistry.getServiceOrThrow(IApplicationFactoryRegistry.class);
		mNameDb       = aServiceRegistry.getService(INameDb.class);

		// The handlers are bound before registerTarget below, so every routed record ID already
		// has a method. A handler returns false for envelopes it leaves alone: answers in
		// asyncGetPresetListForUser and requests in asyncSessionValidate.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordAppRenamePreset.ID, this::asyncRenamePreset);
		addMessageHandler(CRecordAppGetPreset.ID, this::asyncGetPreset);
		addMessageHandler(CRecordAppGetPresetList.ID, this::asyncGetPresetList);
		addMessageHandler(CRecordAppAddPreset.ID, this::asyncRegisterPreset);
		addMessageHandler(CRecordAppDeletePreset.ID, this::asyncDeregisterPreset);
		
		addMessageHandler(CRecordAppChangePresetProperty.ID, this::asyncChangeProperty);
		addMessageHandler(CRecordAppCreatePresetProperty.ID, this::asyncCreateProperty);
		addMessageHandler(CRecordAppDeletePresetProperty.ID, this::asyncDeleteProperty);
		
		addMessageHandler(CRecordAppGetPresetListForUser.ID, this::asyncGetPresetListForUser);
		// This is the only handler with no matching observer in asyncStartTarget. It handles the
		// answers to the requests sent by sendGetRights.
		addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
		

		INamespace ns = CUtilApplication.getOrCreateNamespace();
		ns.getTargetRegistry().registerTarget(this);
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		// Only the target registration is undone. Handlers, observers and the two maps are left as
		// they are.
		deregisterTarget();
	}

	/**
	 * Runs when the target is started. It publishes the target address under a readable name and
	 * subscribes the target to each preset record type so that such records are delivered here.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		mNameDb.getTargetAddressDatabase().putName(getAddress(), "AppPresetReg");
		mRecordHelper.addObserver(CRecordAppRenamePreset.class, this, false);
		mRecordHelper.addObserver(CRecordAppGetPreset.class, this, false);
		mRecordHelper.addObserver(CRecordAppGetPresetList.class, this, false);
		mRecordHelper.addObserver(CRecordAppAddPreset.class, this, false);
		mRecordHelper.addObserver(CRecordAppDeletePreset.class, this, false);
		mRecordHelper.addObserver(CRecordAppChangePresetProperty.class, this, false);
		mRecordHelper.addObserver(CRecordAppCreatePresetProperty.class, this, false);
		mRecordHelper.addObserver(CRecordAppDeletePresetProperty.class, this, false);
		
		mRecordHelper.addObserver(CRecordAppGetPresetListForUser.class, this, false);

		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * With a cached session, the preset list is filled at once and the request is answered with
	 * success. Otherwise the request is parked and answered later through asyncSessionValidate.
	 */
	private boolean asyncGetPresetListForUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException { // $codepro.audit.disable
		if (aEnvelope.isAnswer()) return false;
		
		UUID sessionToken = CRecordAppGetPresetListForUser.getSessionToken(aRecord, null);
		// A request without a token fails here, before any session lookup.
		CUtilCheck.checkNotNull(sessionToken, "Missing Session Token");

		CSession session = mSessions.get(sessionToken);
		if (session == null) {
			// Session is not known: fire validation request
			// and wait for the result.
			UUID transactionId = storeMessage(aEnvelope, aRecord);
			// The transaction ID returned by storeMessage travels with the validation request, so
			// the answer can find the parked message. The envelope stays blocked until
			// processPendingMessage unblocks it and sends it back.
			sendGetRights(transactionId, sessionToken);
			
		} else {
			// Session is known: we have the rights here.
			processPendingMessage(new CMessage(aEnvelope, aRecord), session);
			
			// Set after the list was written into aRecord, so the reply carries it.
			aEnvelope.setResultSuccess();
		}
		
		return true;
	}
	
	private boolean asyncChangeProperty(
			@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) { // $codepro.audit.disable
		String presetName = CRecordAppChangePresetProperty.getPresetName(aRecord, null);
		String propertyKey = CRecordAppChangePresetProperty.getPropertyKey(aRecord, null);
		String propertyValue = CRecordAppChangePresetProperty.getPropertyValue(aRecord, null);
		// Fields absent from the record are read as null and passed on unchanged. Success is
		// reported whenever changeProperty returns normally.
		mRegistry.changeProperty(presetName, propertyKey, propertyValue);
		
		aEnvelope.setResultSuccess();
		return true;
	}
	
	private boolean asyncCreateProperty(
			@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) { // $codepro.audit.disable
		String presetName = CRecordAppCreatePresetProperty.getPresetName(aRecord, null);
		String propertyKey = CRecordAppCreatePresetProperty.getPropertyKey(aRecord, null);
		String propertyValue = CRecordAppCreatePresetProperty.getPropertyValue(aRecord, null);
		// As with changing a property, no field is checked here. Success follows any normal return
		// of createProperty.
		mRegistry.createProperty(presetName, propertyKey, propertyValue);
		
		aEnvelope.setResultSuccess();
		return true;
	}
	
	private boolean asyncDeleteProperty(
			@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) { // $codepro.audit.disable
		String presetName = CRecordAppDeletePresetProperty.getPresetName(aRecord, null);
		String propertyKey = CRecordAppDeletePresetProperty.getPropertyKey(aRecord, null);
		// No value is read for a deletion; only the preset name and the key are needed.
		mRegistry.deleteProperty(presetName, propertyKey);
		
		aEnvelope.setResultSuccess();
		return true;
	}
	
	private boolean asyncDeregisterPreset(
			@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) { // $codepro.audit.disable
		String presetName = CRecordAppDeletePreset.getPresetName(aRecord, null);
		boolean deleted = mRegistry.deletePreset(presetName);
		// A false result from deletePreset is reported as NOT_FOUND instead of an error.
		if (!deleted) {
			aEnvelope.setResult(CResultCode.NOT_FOUND, "Not found");
		} else {
			aEnvelope.setResultSuccess();
		}
		return true;
	}

	private boolean asyncGetPreset(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		String name = CRecordAppGetPreset.getPresetName(aRecord, null);
		IApplicationPreset preset = mRegistry.getPresetByName(name);
		// An unknown name, or a missing name read as null, is answered with NOT_FOUND.
		if (preset==null) {
			aEnvelope.setResult(CResultCode.NOT_FOUND, "Not found");

		} else {
			// The preset is copied field by field into a data record, which is attached to the
			// request record and returned in place.
			CRecord rec = CRecordDataApplicationPreset.create();
			CRecordDataApplicationPreset.setPresetName(rec, preset.getPresetName());
			CRecordDataApplicationPreset.setApplicationId(rec, preset.getApplicationID());
			CRecordDataApplicationPreset.setProperties(rec, preset.getProperties());
			CRecordAppGetPreset.setApplicationPreset(aRecord, rec);
			
			aEnvelope.setResultSuccess();
		}
		
		return true;
	}

	private boolean asyncGetPresetList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		Collection<IApplicationPreset> presets = mRegistry.getPresets();
		// The array is sized from the collection up front, so an empty registry yields an empty
		// array, not null.
		CRecord[] arr = new CRecord[presets.size()];
		int i=0;
		
		for (IApplicationPreset p : presets) {
			CRecord rec = CRecordDataApplicationPreset.create();
			CRecordDataApplicationPreset.setPresetName(rec, p.getPresetName());
			CRecordDataApplicationPreset.setApplicationId(rec, p.getApplicationID());
			CRecordDataApplicationPreset.setProperties(rec, p.getProperties());

			arr[i] = rec;
			i++;
		}
		
		CRecordAppGetPresetList.setApplicationPresetList(aRecord, arr);
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncRegisterPreset(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws BackingStoreException {
		CRecord recordPreset = CRecordAppAddPreset.getApplicationPreset(aRecord, null);
		// A preset name and an application ID are required. Missing properties are replaced by an
		// empty set below.
		CUtilCheck.checkNotNull(recordPreset, "RecordPreset is null");

		String presetName = CRecordDataApplicationPreset.getPresetName(recordPreset, null);
		CUtilCheck.checkEmptyString(presetName, "Missing Preset Name");

		UUID applicationID = CRecordDataApplicationPreset.getApplicationId(recordPreset, null);
		CUtilCheck.checkNotNull(applicationID, "Missing Application ID");
		
		CStringProperties properties = CRecordDataApplicationPreset.getProperties(recordPreset, null);
		if (properties == null) {
			properties = new CStringProperties();
		}
		
		// Defaults to true when the request leaves the flag unset.
		boolean createDefaultProperties = CRecordAppAddPreset.getCreateDefaultProperties(aRecord, true);
		
		boolean success = mRegistry.addPreset(presetName, applicationID, properties, createDefaultProperties);
		// A false result from addPreset is reported as ALREADY_REGISTERED.
		if (!success) {
			aEnvelope.setResult(CResultCode.ALREADY_REGISTERED, "Already registered");
			
		} else {
			aEnvelope.setResultSuccess();
		}
		
		return true;
	}

	private boolean asyncRenamePreset(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		String oldPresetName = CRecordAppRenamePreset.getOldPresetName(aRecord, null);
		CUtilCheck.checkEmptyString(oldPresetName, "Old Preset Name missing");
		String newPresetName = CRecordAppRenamePreset.getNewPresetName(aRecord, null);
		CUtilCheck.checkEmptyString(newPresetName, "New Preset Name missing");

		// Both names were checked non-empty above, but whether the old name exists is not checked
		// here. Success is reported once renamePreset returns.
		mRegistry.renamePreset(oldPresetName, newPresetName);

		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
			throws CException {
		// Only answers are handled here. A validation request arriving at this target returns
		// false.
		if (aEnvelope.isAnswer()) {
			UUID token=null;			
			// On any other result code the token stays null, so processPendingMessage finds no
			// session and replies with MISSING_RIGHT.
			if (aEnvelope.getResultCode() == CResultCode.SUCCESS) {
				// The token comes back as bytes in the answer envelope, as sendGetRights sent it.
				token = CUtilUuid.fromByteArray(aEnvelope.getSessionToken());
				String    userId = CRecordSessionValidate.getUserId(aRecord, null);
				String []  rights = CRecordSessionValidate.getRights(aRecord, null);
				CSession  session = new CSession(token, userId, rights);
				mSessions.put(token, session);
			} 

			UUID transactionId = aEnvelope.getTransactionId();
			// The answer carries the transaction ID set in sendGetRights, which is the key of the
			// parked request.
			processPendingMessage(transactionId, token);
			// The session is dropped right after the replay, so a later request with the same
			// token goes through validation again.
			mSessions.remove(token);
			return true;
		} 
		
		return false;
	}

	private void sendGetRights(	@NotNull UUID aTransactionId,
								@NotNull UUID aSessionToken) throws CException {
		// Addressed to the session micro service. The transaction ID and the token as bytes travel
		// on the envelope, and the answer to the fresh validation record supplies the user ID and
		// rights.
		final CEnvelope env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
		env.setTransactionId(aTransactionId);

		CRecord record = CRecordSessionValidate.create();
		env.setSessionToken(CUtilUuid.toByteArray(aSessionToken));
		sendRequest(env , record);
	}

	/**
	 * Replays a parked request after validation. If a session with non-null rights exists for the
	 * token, the request is filled; otherwise it gets MISSING_RIGHT. In both cases it is unblocked
	 * and sent back. A null or unknown transaction ID is ignored.
	 */
	private void processPendingMessage(@Nullable UUID aTransactionId,
									   @Nullable UUID aToken) throws CException {
		if (aTransactionId != null) {
			// Removing the entry before replaying means a duplicate answer for the same
			// transaction finds nothing and sends nothing.
			CMessage msg = mPendingMessages.remove(aTransactionId);
			if (msg != null) {
				boolean okay = false;
				CEnvelope env = msg.getEnvelope();
				
				if (aToken != null) {
					CSession session = mSessions.get(aToken);
					if (session != null) {
						String[] rights = session.getRights();
						if (rights != null) {
							processPendingMessage(msg, session);
							okay = true;
						}
					}
				}
				
				if (!okay) {
					env.setResult(CResultCode.MISSING_RIGHT, "Missing Right");
				}

				// Unblocked in both outcomes before sendBack hands the message back.
				env.setBlocked(false);
				getMessageSender().sendBack(msg);
			}
		}
	}

	/**
	 * Only the per-user list record is filled; other record IDs pass through unchanged. A preset
	 * is listed when the session holds the right named by its mandatoryRight property and its
	 * application ID has a description in the factory registry. For example, with three presets
	 * where one needs a right the session lacks and one names an unregistered application ID, the
	 * reply lists one.
	 */
	private void processPendingMessage(@NotNull CMessage aMsg, 
									   @NotNull CSession aSession) throws CException {
		CRecord record = aMsg.getRecord();
		IId id = record.getId();
		
		if (CRecordAppGetPresetListForUser.ID.equals(id)) {
			List<CRecord> list = new ArrayList<>();
			Collection<IApplicationPreset> presets = mRegistry.getPresets();
			for (IApplicationPreset p : presets) {
				CStringProperties properties = p.getProperties();
				String mandatoryRight = properties.get("mandatoryRight");
				if (aSession.hasRight(mandatoryRight)) {
					UUID applicationID = p.getApplicationID();
					IApplicationDescription desc = mAppFactoryRegistry.getDescriptionByID(applicationID);
					if (desc != null) {
						CRecord rec = fillRunnablePresetRecord(p, desc);
						list.add(rec);
					}
				}
			}
			
			// Written into the request record itself, so the envelope sent back carries it. When
			// no preset qualifies, the list is an empty array.
			CRecordAppGetPresetListForUser.setPresetList(record, list.toArray(new CRecord[0]));
		}
	}

	@NotNull
	private CRecord fillRunnablePresetRecord(@NotNull IApplicationPreset aPreset,
											 @NotNull IApplicationDescription aAppDesc) throws CException {
		// The runnable record carries display data from the application description; no
		// application ID or properties are copied.
		CRecord rec = CRecordDataRunnablePreset.create();
		
		CRecordDataRunnablePreset.setPresetName(rec, aPreset.getPresetName());
		CRecordDataRunnablePreset.setApplicationName(rec, aAppDesc.getName());
		CRecordDataRunnablePreset.setApplicationShortDescription(rec, aAppDesc.getShortDescription());
		CRecordDataRunnablePreset.setApplicationLongDescription(rec, aAppDesc.getLongDescription());
		CRecordDataRunnablePreset.setIconPath(rec, aAppDesc.getIconPath());
		
		return rec;
	}

	@NotNull
	private UUID storeMessage(@NotNull CEnvelope aEnvelope, 
			@NotNull CRecord aRecord) {
		// Marked blocked before parking. processPendingMessage clears the flag when the request is
		// sent back.
		aEnvelope.setBlocked(true);
		CMessage msg = new CMessage(aEnvelope, aRecord);
		// A random key per parked request, so two pending requests for the same token do not
		// overwrite each other.
		UUID transactionId = CUtilUuid.random();
		mPendingMessages.put(transactionId, msg);
		return transactionId;
	}


}
