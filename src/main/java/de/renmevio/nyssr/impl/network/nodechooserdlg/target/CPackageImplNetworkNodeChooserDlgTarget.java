package de.renmevio.nyssr.impl.network.nodechooserdlg.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The package starter for the target implementation.
 * It will start the network chooser dialog target.
 */
public class CPackageImplNetworkNodeChooserDlgTarget implements IServiceStarter {

    /**
     * Stays null until start runs, and again after stop; the null check in both methods relies on
     * this.
     */
    private IService mService;

    /**
     * Creates and activates the target service once.
     *
     * @throws Exception if the activation fails.
     */
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls keep the first instance instead of activating a second one.
        if (mService == null) {
            mService = new CTargetForDialogNodeChooser();
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * Deactivates and releases the target service, if it was started.
     *
     * @throws Exception if the deactivation fails.
     */
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh target.
            mService = null;
        }
    }

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // The dependency list is kept with the target class, so starter and target cannot drift
        // apart.
        CTargetForDialogNodeChooser.getDependencies(aDependencyList);
    }
}
