/*
 * Service starter that owns a single router target service: it declares the five services the
 * target needs and creates, activates and tears down that target as the service layer calls start
 * and stop.
 */
package de.renmevio.nyssr.impl.network.router.target;

import de.renmevio.nyssr.impl.network.router.IInternalRouter;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkRouterTarget implements IServiceStarter {
    private IService mService;

    /**
     * These are exactly the services CTargetForRouter.activate looks up, so they must be available
     * before start runs.
     */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(INameDb.class);
        aDependencyList.add(IRouter.class);
        aDependencyList.add(IInternalRouter.class);
        aDependencyList.add(INodeInfoDatabase.class);
        aDependencyList.add(INamespaceFactory.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start without a stop leaves the existing target alone rather than registering a
        // second one.
        if (mService == null) {
            mService = new CTargetForRouter();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh target.
            mService = null;
        }
    }
}
