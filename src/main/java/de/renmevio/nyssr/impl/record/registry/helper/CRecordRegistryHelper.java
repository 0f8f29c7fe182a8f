/*
 * Registers generated record classes by reading their static ID, NAMESPACES and NAME fields
 * through reflection. Records with no namespaces only get their name written to the name database,
 * and they are queued until that database is available. Records with namespaces are added as nano
 * services to the nano-service registry of each named namespace, or of every namespace when "*" is
 * given. Activation fetches the name database and namespace registry, subscribes to namespace
 * registrations, flushes the queue and pushes stored records again. Each later namespace
 * registration replays the records kept for that namespace ID and for all namespaces, so records
 * registered before a namespace still reach it.
 */
package de.renmevio.nyssr.impl.record.registry.helper;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.namespace.registry.INamespaceListener;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

public final class CRecordRegistryHelper implements IRecordRegistryHelper, INamespaceListener, IService {
	private static final ILogger LOG = CLoggerFactory.getLogger(CRecordRegistryHelper.class);
	/**
	 * Every namespaced record, keyed by its ID, so a namespace registered later can look up the
	 * name for each record ID.
	 */
	private final Map<IId, CGeneratedRecord> mGeneratedRecords;
	/**
	 * Maps a namespace ID to the IDs of records that list that namespace by name. It is filled by
	 * add.
	 */
	private final Map<IId, Set<IId>> mServicesInNamespaces;
	/**
	 * IDs of records declared with "*", replayed into each newly registered namespace.
	 */
	private final Set<IId> mServicesForAllNamespaces;
	/**
	 * Records without namespaces that are waiting for the name database. It is a plain HashSet, so
	 * every access here locks on it.
	 */
	private final Set<CGeneratedRecord> mNonServices;
	private INameDb mNameDb;
	private INamespaceRegistry mNamespaceRegistry;
	
	public CRecordRegistryHelper() {
		mGeneratedRecords = new ConcurrentHashMap<>();
		mServicesInNamespaces = new ConcurrentHashMap<>();
		mServicesForAllNamespaces = new CopyOnWriteArraySet<>();
		mNonServices = new HashSet<>();
	}
	
	/**
	 * Static, so the package starter can declare these dependencies before any helper exists.
	 */
	public static void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
		aDependencyList.add(INameDb.class);
		aDependencyList.add(INamespaceRegistry.class);
	}
	
	@Override
	public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
		LOG.debug("Activate {}", getClass().getSimpleName());
		mNameDb = aServiceRegistry.getService(INameDb.class);
		mNamespaceRegistry = aServiceRegistry.getService(INamespaceRegistry.class);
		assert mNamespaceRegistry != null;
		mNamespaceRegistry.addListener(this);
		synchronized (mNonServices) {
			// registerNonService returns true once a name is written. removeIf therefore empties
			// the queue when the name database was found and keeps every entry while it is null.
			mNonServices.removeIf(this::registerNonService);
		}
		// Records stored before activation may not have reached any namespace if no namespace
		// registry was found then, so they are pushed again now.
		for (final CGeneratedRecord s : mGeneratedRecords.values()) {
			registerServices(s);
		}
		aServiceRegistry.registerService(IRecordRegistryHelper.class, this);
	}
	
	/**
	 * The plain get skips computeIfAbsent on the common path. computeIfAbsent still ensures that
	 * two threads adding the first record for one namespace share a single set.
	 */
	private void add(@NotNull final IId aNID, @NotNull final IId aSID) {
		Set<IId> set = mServicesInNamespaces.get(aNID);
		if (set == null) {
			set = mServicesInNamespaces.computeIfAbsent(aNID, k -> new CopyOnWriteArraySet<IId>());
		}
		set.add(aSID);
	}
	
	@Override
	public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
		final INamespaceRegistry nr = aServiceRegistry.getService(INamespaceRegistry.class);
		if (nr != null) {
			nr.removeListener(this);
		}
		aServiceRegistry.deregisterService(this);
	}
	
	@Override
	public void deregisterRecord(@NotNull final Class<? extends IGeneratedRecord> aClass) {
	}
	
	/**
	 * Returns true as soon as any entry equals "*". For ["a", "*"] the name "a" is then ignored,
	 * and the record goes to all namespaces.
	 */
	private boolean hasAll(final String[] aNamespaceIdNames) {
		boolean all = false;
		for (final String s : aNamespaceIdNames) {
			if ("*".equals(s)) {
				all = true;
				break;
			}
		}
		return all;
	}
	
	@Override
	public void notifyNamespaceDeregistered(@NotNull final IId aNID) {
	}
	
	@Override
	public void notifyNamespaceRegistered(@NotNull final IId aNID) throws Exception {
		// If the registry has no namespace for this ID, no record is added.
		final INamespace n = mNamespaceRegistry.getNamespace(aNID);
		if (n != null) {
			final INanoServiceRegistry sr = n.getNanoServiceRegistry();
			final Set<IId> set = mServicesInNamespaces.get(aNID);
			if (set != null && !set.isEmpty()) {
				for (final IId sid : set) {
					final CGeneratedRecord s = mGeneratedRecords.get(sid);
					if (s != null) {
						sr.addNanoService(s.getSID(), s.getName());
					}
				}
			}
			// Records listed by name go in first, then all-namespaces records. IDs without a
			// stored record are skipped.
			for (final IId sid : mServicesForAllNamespaces) {
				final CGeneratedRecord s = mGeneratedRecords.get(sid);
				if (s != null) {
					sr.addNanoService(sid, s.getName());
				}
			}
		}
	}
	
	/**
	 * Returns false while no name database is set, which leaves the record in the queue.
	 */
	private boolean registerNonService(@NotNull final CGeneratedRecord aService) {
		if (mNameDb != null) {
			mNameDb.getRecordIdDatabase().putName(aService.getSID(), aService.getName());
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void registerRecord(@NotNull final Class<? extends IGeneratedRecord> aGeneratedClass) throws CException {
		try {
			// Each field is read with get(null), so it must be static. A missing field or a value
			// of the wrong type throws, and the error is logged and rethrown as a CException with
			// INSTANTIATION.
			Field f = aGeneratedClass.getDeclaredField("ID");
			final IId id = (IId) f.get(null);
			f = aGeneratedClass.getDeclaredField("NAMESPACES");
			final String[] namespaceNames = (String[]) f.get(null);
			f = aGeneratedClass.getDeclaredField("NAME");
			final String name = (String) f.get(null);
			// An empty NAMESPACES array marks a plain record. Only its name is stored, and it is
			// never put in mGeneratedRecords.
			if (namespaceNames.length == 0) {
				if (mNameDb != null) {
					mNameDb.getRecordIdDatabase().putName(id, name);
				} else {
					synchronized (mNonServices) {
						mNonServices.add(new CGeneratedRecord(id, name));
					}
				}
				return;
			}
			final boolean all = hasAll(namespaceNames);
			final CGeneratedRecord record;
			if (all) {
				record = new CGeneratedRecord(id, name);
				mServicesForAllNamespaces.add(id);
			} else {
				// The set drops duplicate names: ["a", "a"] gives a one-element array. add still
				// runs twice, but its inner set keeps the record ID once.
				final Set<IId> namespaceIDs = new HashSet<>();
				for (final String s : namespaceNames) {
					final IId nid = CIdFactory.fromObject(s);
					namespaceIDs.add(nid);
					add(nid, id);
				}
				IId[] arr = new IId[namespaceIDs.size()];
				arr = namespaceIDs.toArray(arr);
				record = new CGeneratedRecord(id, name, arr);
			}
			mGeneratedRecords.put(id, record);
			registerServices(record);
		} catch (final Exception e) {
			LOG.error(e, "Couldn't register NanoService {}.", aGeneratedClass.getName());
			throw new CException(CResultCode.INSTANTIATION).append(e.getMessage());
		}
	}
	
	/**
	 * If activate has not set the namespace registry, this falls back to the global registry
	 * instance. If neither has one, nothing is added now, and activation or later namespace
	 * notifications add it instead.
	 */
	private void registerServices(@NotNull final CGeneratedRecord aService) throws CException {
		if (mNamespaceRegistry == null) {
			mNamespaceRegistry = CServiceRegistry.getInstance().getService(INamespaceRegistry.class);
		}
		if (mNamespaceRegistry != null) {
			if (aService.isForAllNamespaces()) {
				final INamespace[] namespaces = mNamespaceRegistry.getNamespaces();
				for (final INamespace n : namespaces) {
					final INanoServiceRegistry sr = n.getNanoServiceRegistry();
					sr.addNanoService(aService.getSID(), aService.getName());
				}
			} else {
				// Named namespaces that are not registered yet are skipped here.
				// notifyNamespaceRegistered adds the record when each one appears.
				for (final IId nid : aService.getNamespaceIDs()) {
					final INamespace n = mNamespaceRegistry.getNamespace(nid);
					if (n != null) {
						final INanoServiceRegistry sr = n.getNanoServiceRegistry();
						sr.addNanoService(aService.getSID(), aService.getName());
					}
				}
			}
		}
	}
}
