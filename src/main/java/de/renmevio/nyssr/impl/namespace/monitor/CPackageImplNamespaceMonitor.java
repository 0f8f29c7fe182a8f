/*
 * Starts and stops one CNamespaceMonitor as a service. The null checks make a repeated start or
 * stop a no-op. A stop drops the instance so that a later start builds a fresh one. Dependencies
 * are taken from the monitor itself.
 */
package de.renmevio.nyssr.impl.namespace.monitor;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNamespaceMonitor implements IServiceStarter
{
    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        // Delegated so the declared services stay in step with what the monitor's activate
        // fetches.
        CNamespaceMonitor.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService == null)
        {
            mService = new CNamespaceMonitor();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
