/*
 * Owns at most one CTimerManager at a time. It forwards that manager's dependency list, creates
 * and activates a manager on start, and deactivates and forgets it on stop.
 */
package de.renmevio.nyssr.impl.timer;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplTimer implements IServiceStarter
{
    private IService mService;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
    {
        CTimerManager.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        // The guard makes a repeated start without an intervening stop do nothing, so the single
        // existing manager is kept.
        if (mService == null)
        {
            mService = new CTimerManager();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        // A stop without a prior start, or a second stop, does nothing.
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Cleared so the next start builds and activates a fresh manager instead of reusing
            // this deactivated one.
            mService = null;
        }
    }
}
