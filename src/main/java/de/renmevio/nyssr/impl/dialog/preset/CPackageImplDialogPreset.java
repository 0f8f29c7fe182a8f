/*
 * Starts and stops the preset dialog service and also serves as the dependency object handed to
 * CDialogPresetFactory. getDependencies declares the required services. start then fetches five of
 * them into fields, builds the factory with this object as its dependencies and activates it, and
 * stop deactivates the factory and drops it. The getters only return the fields captured in start,
 * so they yield null before the first start. INamespaceFactory is declared but not stored, because
 * the factory looks it up itself during activate.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplDialogPreset implements IServiceStarter, IDialogPresetDependencies {

    /**
     * Null means not started. start and stop both test it, so a second start, or a stop without a
     * start, does nothing.
     */
    private IService mService;

    private IRemoteSkinServerContextFactory mServerContextFactory;
    private ITimerManager mTimerManager;
    private IWidgetSetLoader mWidgetSetLoader;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    private INamespaceRegistry mNamespaceRegistry;

    public CPackageImplDialogPreset() {
    }

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Includes INamespaceFactory even though start never stores it, because
        // CDialogPresetFactory.activate fetches it from the registry.
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(IRemoteSkinServerContextFactory.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(IWidgetSetLoader.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // The services are stored before the factory is created, so the getters return them
            // once the factory and its targets read dependencies through this object.
            mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
            mWidgetSetLoader = aServiceRegistry.getServiceOrThrow(IWidgetSetLoader.class);
            mServerContextFactory = aServiceRegistry.getServiceOrThrow(IRemoteSkinServerContextFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mService = new CDialogPresetFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start builds and activates a fresh factory.
            mService = null;
        }
    }

    @Override
    public INamespaceRegistry getNamespaceRegistry() {
        return mNamespaceRegistry;
    }

    @Override
    public IRemoteSkinServerContextFactory getRemoteSkinServerContextFactory() {
        return mServerContextFactory;
    }

    @Override
    public ITimerManager getTimerManager() {
        return mTimerManager;
    }

    @Override
    public IWidgetSetLoader getWidgetSetLoader() {
        return mWidgetSetLoader;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

}
