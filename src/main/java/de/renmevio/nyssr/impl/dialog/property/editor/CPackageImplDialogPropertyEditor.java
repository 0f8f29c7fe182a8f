/*
 * Package starter for the dialog property editor: it declares three required services, fetches
 * them from the registry on start and serves them to CDialogFactory through the IDependencies
 * getters. It also owns the single factory service it creates and activates. Start and stop are
 * guarded by whether that service exists, so repeated calls do nothing, and a stop allows a later
 * start to build a fresh factory.
 */
package de.renmevio.nyssr.impl.dialog.property.editor;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplDialogPropertyEditor implements IServiceStarter, IDependencies {

    private IService mService;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    private IDialogFlavorFactory mDialogFlavorFactory;

    /**
     * Declares the same three services that start fetches with getServiceOrThrow.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IDialogFlavorFactory.class);
    }

    /**
     * Dependencies are fetched first because the factory's activate reads the namespace factory
     * through this object.
     */
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // retrieve service dependencies
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mDialogFlavorFactory = aServiceRegistry.getServiceOrThrow(IDialogFlavorFactory.class);
            // create and activate service
            mService = new CDialogFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            // shutdown and destroy service
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

	/**
	 * These getters return null until start has run.
	 */
	@Override
	public INamespaceFactory getNamespaceFactory() {
		return mNamespaceFactory;
	}

	@Override
	public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
		return mHelperForLocalMicroServices;
	}

    @Override
    public IDialogFlavorFactory getDialogFlavorFactory() {
        return mDialogFlavorFactory;
    }

}
