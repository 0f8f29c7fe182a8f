/*
 * Starts and stops the JSON command factory service: getDependencies forwards the factory's
 * dependency list, start creates and activates one factory, and stop deactivates it and drops the
 * reference.
 */
package de.renmevio.nyssr.impl.remoteskin.command;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinCommand implements IServiceStarter
{
    private IService mService;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CJsonCommandFactory.getDependencies(aDependencyList);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while running does nothing, and after stop the null reference lets start
        // build a fresh factory.
        if (mService == null) {
            mService = new CJsonCommandFactory();
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
