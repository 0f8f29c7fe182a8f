/*
 * Starts the package as a service. It declares the namespace factory and the micro service helper
 * as dependencies, fetches both from the registry on start, and creates and activates one factory,
 * passing itself as IDependencies. Stop deactivates that factory and drops it. The null checks on
 * mService make a repeated start or stop do nothing.
 */
package de.renmevio.nyssr.impl.web.dialog.rightlist;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogRightList implements IServiceStarter, IDependencies
{

    private IService                        mService;
    private INamespaceFactory               mNamespaceFactory;
    private IHelperForLocalMicroServices    mHelperForLocalMicroServices;


    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {
        // Required Dependencies
        aDependencyList.add( INamespaceFactory.class );
        aDependencyList.add( IHelperForLocalMicroServices.class );
    }


    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( mService == null )
        {
            // Both fields are set before the factory is created, because the factory reads them
            // through this object during activation.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow( INamespaceFactory.class );
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow( IHelperForLocalMicroServices.class );

            mService = new C00312RightListFactory( this );
            mService.activate( aServiceRegistry );
        }
    }


    @Override
    public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( mService != null )
        {
            mService.deactivate( aServiceRegistry );
            // Resetting lets a later start create and activate a fresh factory.
            mService = null;
        }
    }


    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory()
    {
        return mNamespaceFactory;
    }


    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices()
    {
        return mHelperForLocalMicroServices;
    }

}
