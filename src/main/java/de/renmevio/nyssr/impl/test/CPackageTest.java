/*
 * Publishes a CTestRunner as the ITestRunner service once a property signal dispatcher factory is
 * available, and withdraws that service type on stop.
 */
package de.renmevio.nyssr.impl.test;

import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcherFactory;
import de.renmevio.nyssr.test.ITestRunner;

import org.jetbrains.annotations.NotNull;

public final class CPackageTest implements IServiceStarter {
	
	public CPackageTest() {
	}

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependenyList) {
		aDependenyList.add(IPropertySignalDispatcherFactory.class);
	}
	
	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) {
		IPropertySignalDispatcherFactory propertySignalDispatcherFactory = aServiceRegistry.getService(IPropertySignalDispatcherFactory.class);
		
		// The runner is activated before it is registered, so its signal dispatcher exists before
		// any caller can reach it through the registry.
		CTestRunner r = new CTestRunner();
		r.activate(propertySignalDispatcherFactory);

		aServiceRegistry.registerService(ITestRunner.class, r);
	}
	
	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) {
		// Only the service entry is removed, and the runner's tests and runs are left as they are.
		aServiceRegistry.deregisterServiceType(ITestRunner.class);
	}
}
