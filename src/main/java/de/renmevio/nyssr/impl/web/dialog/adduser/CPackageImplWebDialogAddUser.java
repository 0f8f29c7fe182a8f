package de.renmevio.nyssr.impl.web.dialog.adduser;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the add user dialog module and provides its dependencies.<br>
 * <br>
 */
public class CPackageImplWebDialogAddUser implements IServiceStarter, IDependencies {




	// System ----------------------------------------------------------------

	/**
	 * The add user dialog factory service.<br>
	 * <br>
	 */
	private IService mService;



	// Dependencies ----------------------------------------------------------

	/**
	 * The namespace factory give the targets
	 * a name for the messaging system.<br>
	 * <br>
	 */
	private INamespaceFactory mNamespaceFactory;

	/**
	 * Null until start has run; the factory reads it through IDependencies.
	 */
	private IHelperForLocalMicroServices mHelperForLocalMicroServices;





	// IServiceStarter -------------------------------------------------------


	/**
	 * Adds the dependencies of this component.<br>
	 * <br>
	 */
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
		// Must list every service that start fetches with getServiceOrThrow.
		aDependencyList.add(INamespaceFactory.class);
		aDependencyList.add(IHelperForLocalMicroServices.class);
	}

	/**
	 * Creates and activates the factory service, if not done yet.<br>
	 * <br>
	 */
	@Override
public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// The guard keeps repeated starts from creating a second factory.
		if (mService == null) {
			// Both services are fetched before the factory is created because its activate already
			// uses them through this object.
			mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
			mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
			mService = new C00303AddUserFactory(this);
			mService.activate(aServiceRegistry);
		}
	}

	/**
	 * Deactivates the factory service.<br>
	 * <br>
	 */
	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			// Reset so that a later start creates and activates a fresh factory.
			mService = null;
		}
	}



	// IDependencies ---------------------------------------------------------


	@Override
	@NotNull
	public INamespaceFactory getNamespaceFactory() {
		return mNamespaceFactory;
	}

	@Override
	public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
		return mHelperForLocalMicroServices;
	}

}
