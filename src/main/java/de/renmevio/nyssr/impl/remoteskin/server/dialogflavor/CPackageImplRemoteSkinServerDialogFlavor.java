/*
 * A service starter that fetches the namespace registry, the server-context factory and the
 * widget-set loader. It exposes them through IDependencies and creates and activates one
 * CDialogFlavorFactory that reads them through this object. start and stop are guarded by
 * mService, so repeated calls do nothing, and the pair can be run again.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogflavor;

import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinServerDialogFlavor
implements IServiceStarter, IDependencies {

    private IService mService;
    private INamespaceRegistry mNamespaceRegistry;
    private IRemoteSkinServerContextFactory mServerContextFactory;
    private IWidgetSetLoader mWidgetSetLoader;

    @Override // IServiceStarter
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(IRemoteSkinServerContextFactory.class);
        aDependencyList.add(IWidgetSetLoader.class);
    }

    @Override // IServiceStarter
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while the factory exists leaves everything unchanged.
        if (mService == null) {
            // All three services are fetched before the factory is built, so flavors made by the
            // factory see non-null dependencies.
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mServerContextFactory = aServiceRegistry.getServiceOrThrow(IRemoteSkinServerContextFactory.class);
            mWidgetSetLoader = aServiceRegistry.getServiceOrThrow(IWidgetSetLoader.class);
            // Passes itself as the dependency source, so flavors read the fields set just above.
            mService = new CDialogFlavorFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override // IServiceStarter
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start build and activate a fresh factory. Calling
            // stop before start does nothing.
            mService = null;
        }
    }

    @Override // IDependencies
    public INamespaceRegistry getNamespaceRegistry() {
        // Null before start. The fields are not cleared by stop.
        return mNamespaceRegistry;
    }

    @Override // IDependencies
    public IRemoteSkinServerContextFactory getServerContextFactory() {
        return mServerContextFactory;
    }

    @Override // IDependencies
    public IWidgetSetLoader getWidgetSetLoader() {
        return mWidgetSetLoader;
    }

}
