/*
 * Starts and stops one CTargetForNamespaceMonitor as a service. The null checks make a repeated
 * start or stop a no-op. A stop drops the instance so that a later start creates a new one.
 * Dependencies come from the target class itself.
 */
package de.renmevio.nyssr.impl.namespace.monitor.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNamespaceMonitorTarget implements IServiceStarter
{
    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        // Includes the target registry with its SYSTEM filter, which activate looks up with the
        // same filter.
        CTargetForNamespaceMonitor.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService == null)
        {
            mService = new CTargetForNamespaceMonitor();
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
