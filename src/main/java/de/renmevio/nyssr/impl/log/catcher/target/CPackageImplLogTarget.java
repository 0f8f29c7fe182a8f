/*
 * Starts and stops the one CTargetLogCatcher of this package: getDependencies passes on that
 * target's dependency list, start creates and activates it once, and stop deactivates it and drops
 * the reference.
 */
package de.renmevio.nyssr.impl.log.catcher.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplLogTarget
    implements
        IServiceStarter
{

    // INSTANCE - INTERFACES ==========================================================================================

    /*
     * @see de.renmevio.nyssr.service.IServiceStarter#getDependencies(de.renmevio.nyssr.service.IServiceDependencyList)
     */
    @Override
    public void getDependencies(
            @NotNull
            final IServiceDependencyList aDependencyList) {
        // Adds the ILogCatcher service and the target registry chosen by the "nid=MONITOR" filter,
        // both of which activate looks up.
        CTargetLogCatcher.addDependencies(aDependencyList);
    }

    /*
     * @see de.renmevio.nyssr.service.IServiceStarter#start(de.renmevio.nyssr.service.IServiceRegistry)
     */
    @Override
    public void start(
            @NotNull
            final IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start is ignored while a target exists, so the well-known target id is
        // registered only once.
        if (mService == null) {
            mService = new CTargetLogCatcher();
            mService.activate(aServiceRegistry);
        }
    }

    /*
     * @see de.renmevio.nyssr.service.IServiceStarter#stop(de.renmevio.nyssr.service.IServiceRegistry)
     */
    @Override
    public void stop(
            @NotNull
            final IServiceRegistry aServiceRegistry) throws Exception {
        // A stop without a start does nothing. After stop, the next start creates and registers a
        // new target.
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    // INSTANCE - VARIABLES ===========================================================================================

    // [private] --------------------------------------------------------------------------------------------------------

    private IService mService;
}
