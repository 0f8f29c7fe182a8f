/*
 * Acts as the message target that lets peers register, deregister and query targets in a chosen
 * namespace. The constructor binds each request record ID to a handler. activate fetches the name
 * database and the namespace registry, then places this object in the system target registry under
 * the well-known target-registry ID. Each handler resolves the namespace from the record's
 * namespace ID, works on that namespace's own target registry, writes any reply into the same
 * record and marks the envelope successful.
 */
package de.renmevio.nyssr.impl.target.registry.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordDeregisterTarget;
import de.renmevio.nyssr.target.registry.records.CRecordGetTargetInfo;
import de.renmevio.nyssr.target.registry.records.CRecordRegisterTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class CTargetForTargetRegistry extends CTarget implements IService {
	/**
	 * Selects the system namespace's target registry, both when the dependency is declared and
	 * when activate fetches the service.
	 */
	private static final String FILTER		= "nid=SYSTEM";
	private static final ILogger LOG		= CLoggerFactory.getLogger(CTargetForTargetRegistry.class);
	
	private INameDb mNameDb;
	private INamespaceRegistry mNamespaceRegistry;
	
	
	CTargetForTargetRegistry() {
		LOG.debug("Activate {} {}", getClass().getSimpleName(), System.identityHashCode(this));

		// Handlers are keyed by record ID, so an incoming record is routed by its ID to the
		// matching method below.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordRegisterTarget.ID, this::asyncRegisterTarget);
		addMessageHandler(CRecordDeregisterTarget.ID, this::asyncDeregisterTarget);
		addMessageHandler(CRecordGetTargetInfo.ID, this::asyncGetTargetInfo);
	}


	public static void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		aDependencyList.add(INameDb.class);
		aDependencyList.add(ITargetRegistry.class, FILTER);
		aDependencyList.add(INamespaceRegistry.class);
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Both fields are filled here, before registerTarget makes this target reachable under its
		// well-known ID.
		mNameDb = aServiceRegistry.getService(INameDb.class);
		mNamespaceRegistry = aServiceRegistry.getService(INamespaceRegistry.class);

		ITargetRegistry targetRegistry = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
		assert targetRegistry != null;
		targetRegistry.registerTarget(this, CWellKnownTID.TARGET_REGISTRY);
	}
	
	
	private boolean asyncDeregisterTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		// This target sits in the system registry, but the namespace ID lets it act on any
		// namespace the namespace registry can resolve.
		IId nid = CRecordDeregisterTarget.getNamespaceId(aRecord, null);
		CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

		INamespace namespace = mNamespaceRegistry.getNamespace(nid);
		CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());
		
		IId tid = CRecordDeregisterTarget.getTargetId(aRecord, null);
		CUtilCheck.checkNotNull(tid, "Missing Target ID");
		
		namespace.getTargetRegistry().deregisterTarget(tid);

		aEnvelope.setResultSuccess();
		
		return true;
	}

	private boolean asyncGetTargetInfo(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		IId nid = CRecordGetTargetInfo.getNamespaceId(aRecord, null);
		CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

		INamespace namespace = mNamespaceRegistry.getNamespace(nid);
		CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

		// A set merges the single tid and the tid array, so an ID given in both is asked for once;
		// for example, tid A with array [A, B] yields {A, B}.
		Set<IId> requestList = new HashSet<>();
		IId tid = CRecordGetTargetInfo.getTid(aRecord, null);
		if (tid != null) {
			requestList.add(tid);
		}
		
		IId[] tidArray = CRecordGetTargetInfo.getTids(aRecord, null);
		if (tidArray != null) {
			Collections.addAll(requestList, tidArray);
		}		

		boolean all = CRecordGetTargetInfo.getAllTargets(aRecord, false);
		
		CRecord[] result = namespace.getTargetRegistry().getTargetInfo(all, requestList);
		// The result array is written back into the request record, so the caller reads it from
		// the record it sent.
		CRecordGetTargetInfo.setTargets(aRecord, result);
		
		aEnvelope.setResultSuccess();
		
		return true;
	}

	
	private boolean asyncRegisterTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		IId nid = CRecordRegisterTarget.getNamespaceId(aRecord, null);
		CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

		INamespace namespace = mNamespaceRegistry.getNamespace(nid);
		CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());
		
		// The target travels as a plain object in the record, so its type is checked here and
		// anything that is not an ITarget is rejected with INVALID_ARGUMENT.
		Object obj = CRecordRegisterTarget.getTarget(aRecord, null);
		CUtilCheck.checkNotNull(obj, "Missing Target object");
		
		ITarget tgt;
		if (obj instanceof ITarget) {
			tgt = (ITarget)obj;
		} else {
			throw new CException(CResultCode.INVALID_ARGUMENT).append("Object is not instance of ITarget.");
		}
		
		// The wanted target ID may be absent, in which case null is passed on to registerTarget.
		IId tid = CRecordRegisterTarget.getTidWanted(aRecord, null); 
		
		namespace.getTargetRegistry().registerTarget(tgt, tid);
		
		// The address is read only after registerTarget has run. It is returned in the record and
		// also serves as the key for the optional name.
		CTargetAddress address = tgt.getAddress();
		
		CRecordRegisterTarget.setAddress(aRecord, address);

		String name = CRecordRegisterTarget.getName(aRecord, null);
		if (name != null) {
			mNameDb.getTargetAddressDatabase().putName(address, name);
		}
		
		aEnvelope.setResultSuccess();
		
		return true;
	}

	/**
	 * Starting needs no work here, so the handler only reports success.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		aEnvelope.setResultSuccess();
		return true;
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		deregisterTarget();
	}
}
