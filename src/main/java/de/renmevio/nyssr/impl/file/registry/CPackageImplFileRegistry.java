/*
 * Starts and stops the file registry as a kernel service and hands the services it needs to the
 * target. getDependencies names the four services needed. start looks each one up, then builds the
 * CFileRegistryTarget with itself as the IDependencies and activates it. stop deactivates and
 * clears the target, so a later start builds a fresh one with an empty registry.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class CPackageImplFileRegistry implements IServiceStarter, IDependencies {

	/**
	 * Non-null between start and stop, and guards start against a second activation.
	 */
	private IService mService;
	private INamespaceFactory mNamespaceFactory;
	private IHelperForLocalMicroServices mHelperForLocalMicroServices;
	private IKernelConfiguration mKernelConfiguration;
	private IRecordHelper mRecordHelper;

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		// namespace factory
		aDependencyList.add(INamespaceFactory.class);
		// microservice helper
		aDependencyList.add(IHelperForLocalMicroServices.class);
		// kernel configuration
		aDependencyList.add(IKernelConfiguration.class);
		// record helper
		aDependencyList.add(IRecordHelper.class);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService == null) {
			// services
			mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
			mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
			mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
			mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
			// service
			mService = new CFileRegistryTarget(this);
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}

	@NotNull
	@Override
	public IKernelConfiguration getKernelConfiguration() {
		return mKernelConfiguration;
	}

	@NotNull
	@Override
	public INamespaceFactory getNamespaceFactory() {
		return mNamespaceFactory;
	}

	@NotNull
	@Override
	public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
		return mHelperForLocalMicroServices;
	}

	@NotNull
	@Override
	public IRecordHelper getRecordHelper() {
		return mRecordHelper;
	}

}
