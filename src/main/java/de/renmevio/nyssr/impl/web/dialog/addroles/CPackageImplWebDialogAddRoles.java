/*
 * Starts the add-roles dialog service. start fetches the namespace factory and the local
 * microservice helper from the registry, then creates the factory target with this object as its
 * IDependencies and activates it. stop deactivates the service and clears it. The two getters
 * return null until start has run.
 */
package de.renmevio.nyssr.impl.web.dialog.addroles;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogAddRoles implements IServiceStarter, IDependencies
{
    private IService                      mService;
    private INamespaceFactory             mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    public CPackageImplWebDialogAddRoles()
    {
    }

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // A second start while the service is running does nothing.
        if (mService == null)
        {
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);

            mService = new C00302ChooseRolesFactory(this);

            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start creates and activates a fresh service.
            mService = null;
        }
    }

    @Override
    public @NotNull INamespaceFactory getNamespaceFactory() { return mNamespaceFactory; }
    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() { return mHelperForLocalMicroServices;}
}
