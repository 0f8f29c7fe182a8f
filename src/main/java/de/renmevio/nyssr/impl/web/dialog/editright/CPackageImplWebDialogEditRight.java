/*
 * Starts and stops the edit-right dialog service and gives the factory its dependencies. The
 * framework reads getDependencies, then calls start, which fetches the namespace factory and local
 * microservice helper before building and activating the factory with this object as its
 * IDependencies. stop deactivates it, and mService acts as the started flag.
 */
package de.renmevio.nyssr.impl.web.dialog.editright;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * This package implements the web dialog to edit a user right. The dialog is shown by the
 * browser (client), the logic lives in targets created by the factory service.
 */
public class CPackageImplWebDialogEditRight implements IServiceStarter, IDependencies
{
    /**
     * Null while stopped, so repeated start or stop calls do nothing.
     */
    private IService mService;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        // services needed before start
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService == null) {
            // Both lookups must come before activate, which at once reads the namespace factory
            // through getNamespaceFactory.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);

            mService = new C00304EditRightFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start build a fresh factory.
            mService = null;
        }
    }

    @Override
    public @NotNull INamespaceFactory getNamespaceFactory()
    {
        // Null until start has run.
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices()
    {
        return mHelperForLocalMicroServices;
    }
}
