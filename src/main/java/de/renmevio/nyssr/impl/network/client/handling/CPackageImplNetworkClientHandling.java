/*
 * Starts and stops the client handling service and supplies its IDependencies, which is itself.
 * start creates and activates one CClientHandlingService only while none is held, and stop
 * deactivates it and drops it. A later start can then build a fresh instance.
 */
package de.renmevio.nyssr.impl.network.client.handling;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The package starter class.
 */
public class CPackageImplNetworkClientHandling
implements IServiceStarter,
           IDependencies
{
	/**
	 * The modules main service instance.
	 */
	private IService mService;
	
	/**
	 * The kernel configuration.
	 */
	private IKernelConfiguration mKernelConfiguration;
	
	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
		aDependencyList.add(IKernelConfiguration.class);
	}

    	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		if (mService == null)
		{
			// Must come before activate, because activate reads preferences through
			// getKernelConfiguration().
			mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
			
			mService = new CClientHandlingService(this);
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		if (mService != null)
		{
			mService.deactivate(aServiceRegistry);
			// Clearing the field lets a later start build and activate a new instance.
			mService = null;
		}
	}

    @Override
    public IKernelConfiguration getKernelConfiguration()
    {
        // Returns null until start has fetched the configuration.
        return mKernelConfiguration;
    }
}
