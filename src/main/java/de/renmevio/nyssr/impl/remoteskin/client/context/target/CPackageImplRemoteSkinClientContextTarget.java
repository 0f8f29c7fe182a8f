/*
 * Service starter that declares the factory's dependencies and holds at most one factory: start
 * creates and activates it, and stop deactivates it and clears the field, so a repeated start or
 * stop does nothing.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplRemoteSkinClientContextTarget implements IServiceStarter
{
    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        CRemoteSkinClientContextTargetFactory.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService == null)
        {
            mService = new CRemoteSkinClientContextTargetFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh factory.
            mService = null;
        }
    }
}
