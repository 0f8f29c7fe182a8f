/*
 * Starts and stops the global property holder as a service. start creates and activates a
 * CGlobalPropertyHolder only if none is held, so repeated starts never register a second one. stop
 * deactivates it and clears the field, so a later start builds a fresh holder. No dependencies are
 * declared.
 */
package de.renmevio.nyssr.impl.remoteskin.vars;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinModelVars implements IServiceStarter
{
    private IService mService = null;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (null == mService)
        {
            mService = new CGlobalPropertyHolder();
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (null != mService)
        {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
