package de.renmevio.nyssr.impl.web.dialog.addright;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The package that adds a dialog for adding a new right.
 */
public class CPackageImplWebDialogAddRight implements IServiceStarter, IDependencies {
    /**
     * The service created by this service-starter.
     */
    private IService mService;
    /**
     * The namespace factory.
     */
    private INamespaceFactory mNamespaceFactory;
    /**
     * Used by the factory to register and deregister its micro-service.
     */
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    /**
     * These services must be present in the registry before start is called.
     */
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList ) {
        aDependencyList.add( INamespaceFactory.class );
        aDependencyList.add( IHelperForLocalMicroServices.class );
    }

    /**
     * Creates the service controlled by this
     * <code>CPackageImplWebDialogAddRight</code>.
     *
     * @param aServiceRegistry the service registry where all used services have been registered before.
     * @throws Exception on any failure.
     */
    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // A repeated start does nothing while a service exists. Both dependencies are fetched, and
        // may throw, before the factory is created.
        if( mService == null ) {
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow( INamespaceFactory.class );
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow( IHelperForLocalMicroServices.class );
            // The package passes itself as IDependencies, so its getters return null until start
            // has assigned the fields.
            mService = new C00305AddRightFactory( this );
            mService.activate( aServiceRegistry );
        }
    }

    /**
     * Destroys the service controlled by this
     * <code>CPackageImplWebDialogAddRight</code>.
     *
     * @param aServiceRegistry the service registry where all used services have been registered before.
     * @throws Exception on any failure.
     */
    @Override
    public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // Resetting mService lets a later start create a new factory.
        if( mService != null ) {
            mService.deactivate( aServiceRegistry );
            mService = null;
        }
    }

    @NotNull
    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }
}
