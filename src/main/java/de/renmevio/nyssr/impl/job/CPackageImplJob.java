/*
 * Starts and stops the job engine factory as a service. It declares the namespace factory as a
 * dependency, because the factory's activate looks that service up.
 */
package de.renmevio.nyssr.impl.job;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplJob implements IServiceStarter {
    private IService mService = null;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls create one factory; stop resets the field so a later start builds a
        // new one.
        if (mService == null) {
          mService = new CJobEngineFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
