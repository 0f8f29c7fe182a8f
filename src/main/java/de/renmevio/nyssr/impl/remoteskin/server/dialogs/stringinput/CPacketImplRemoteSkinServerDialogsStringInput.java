/*
 * A service starter for the string-input factory. Its dependency list comes from the factory's
 * static method. On start it creates and activates a single factory, and on stop it deactivates
 * and drops it, so it can be started again.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPacketImplRemoteSkinServerDialogsStringInput
implements IServiceStarter {

    private IService mService;

    @Override // IServiceStarter
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Delegates so the list stays beside the factory that looks these services up in its
        // activate.
        CStringInputFactory.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while the factory is active does nothing.
        if (mService == null) {
            mService = new CStringInputFactory();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so a later start creates a new factory.
            mService = null;
        }
    }

}
