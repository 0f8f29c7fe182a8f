/*
 * Creates, finds and deletes namespaces by NID, and keeps them in the namespace registry supplied
 * by the dependencies. activate publishes this factory as INamespaceFactory in the given service
 * registry, and deactivate withdraws it. Creation checks the NID, then reuses a registered
 * namespace or builds and registers a new one. Deletion deregisters the namespace and then shuts
 * it down through its internal interface.
 */
package de.renmevio.nyssr.impl.namespace;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceInternal;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Creates namespaces, records them in the namespace registry and publishes itself as
 * INamespaceFactory.
 */
class CNamespaceFactory implements IService, INamespaceFactory {
	private static final ILogger LOG = CLoggerFactory.getLogger(CNamespaceFactory.class);
	/**
	 * Source of the namespace registry, which every method fetches anew instead of caching.
	 */
	private final IDependencies mDependencies;

	public CNamespaceFactory(@NotNull IDependencies aDependencies) {
		mDependencies = aDependencies;
	}

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		aServiceRegistry.registerService(INamespaceFactory.class, this);
	}

	/**
	 * Being synchronized, the lookup and the registration run as one step, so two concurrent calls
	 * of this method with the same NID build only one namespace.
	 */
	@Override
	@NotNull
	public synchronized INamespace createAndRegisterNamespace(@NotNull IId aNID, @NotNull String aDescription) throws CException {
		// An empty NID is rejected with code 2502.
		if(CIdFactory.isEmpty(aNID)) {
			CException ex = new CException(CResultCode.INVALID_NID).append("Can't create namespace, NID is invalid.");
			LOG.error(ex.toString());
			throw ex;
		}
		INamespace namespace = mDependencies.getNamespaceRegistry().getNamespace(aNID);
		// An existing namespace is returned as is, and the new description is ignored.
		if(namespace != null) {
			LOG.debug("Error: Can't create namespace {} because it already exists.", aNID);
			return namespace;
		}
		LOG.info("Start creating namespace {}", aNID);
		// The constructor already creates queues and registries. If it throws, the exception
		// propagates and nothing is registered.
		CNamespace ns = new CNamespace(mDependencies, aNID, aDescription);
		// The namespace is registered only after it is fully built, so lookups never see a partly
		// built one.
		mDependencies.getNamespaceRegistry().registerNamespace(aNID, ns);
		LOG.info("Okay: namespace {} created", aNID);
		return ns;
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.deregisterService(this);
	}

	@Override
	public void deleteNamespace(@NotNull IId aNID) {
		INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(aNID);
		// An unknown NID fails this check. The namespace is removed from the registry before it is
		// deactivated.
		CUtilCheck.checkNotNull(ns, "Namespace %s not found", aNID.toString());
		mDependencies.getNamespaceRegistry().deregisterNamespace(aNID);
		((INamespaceInternal) ns).deactivate();
	}

	@Override
	public INamespace getNamespace(@NotNull IId aNID) {
		return mDependencies.getNamespaceRegistry().getNamespace(aNID);
	}
}
