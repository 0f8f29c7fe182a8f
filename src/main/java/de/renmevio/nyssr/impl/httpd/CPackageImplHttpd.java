/*
 * Starts the HTTP daemon as a service that depends on the kernel configuration. On start it looks
 * the configuration up, then creates and activates the daemon factory once; stop deactivates and
 * clears it. It also hands the configuration to the factory.
 */
package de.renmevio.nyssr.impl.httpd;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplHttpd implements IServiceStarter, IDependencies
{
	private IService mService;
	private IKernelConfiguration mKernelConfiguration;





	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
	{
		aDependencyList.add(IKernelConfiguration.class);
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		if ( mService == null )
		{
			// Must be set before activation, because the factory reads it back through
			// getKernelConfiguration.
			mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);

			mService = new CHttpDaemonFactory(this);
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		if ( mService != null )
		{
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}


	@Override
	@NotNull
	public IKernelConfiguration getKernelConfiguration()
	{
		// Null until start has run.
		return mKernelConfiguration;
	}
}
