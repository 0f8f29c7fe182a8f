/*
 * Starts and stops the record database service as one package. It declares the services the
 * factory needs, creates and activates a single factory on start, and deactivates and drops it on
 * stop.
 */
package de.renmevio.nyssr.impl.record.db;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageRecordDb implements IServiceStarter {

    private IService mService = null;

    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        CRecordDatabaseFactory.getDependencies(aDependencyList);
    }

    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls are ignored while a factory is active, so at most one factory is
        // registered at a time.
        if (mService == null) {
            mService = new CRecordDatabaseFactory();
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
