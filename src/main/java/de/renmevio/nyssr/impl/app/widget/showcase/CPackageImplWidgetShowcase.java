package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * NYSSR Widget Showcase Service
 */
public class CPackageImplWidgetShowcase implements IServiceStarter, IDependencies {
    /** Application Factory used */
    private IService mService;
    /** Application Factory Registry used */
    private IApplicationFactoryRegistry mApplicationFactoryRegistry;
    /** Remote Skin Server Context Factory */
    private IRemoteSkinServerContextFactory mRemoteSkinServerContextFactory;
    /** Widget Set Loader */
    private IWidgetSetLoader mWidgetSetLoader;
    /** Micro Service Registry Collector */
    private IMicroServiceRegistryCollector mMicroServiceRegistryCollector;

    /**
     * Constructor <br>
     */
    public CPackageImplWidgetShowcase() {

    }

    /**
     * Get Dependencies - Look at IServiceStarter
     * @param aDependencyList Dependency List to fill
     */
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        // Each service declared here is fetched in start. A new getter in IDependencies needs both
        // an entry here and a lookup there.
        aDependencyList.add(IApplicationFactoryRegistry.class);
        aDependencyList.add(IRemoteSkinServerContextFactory.class);
        aDependencyList.add(IWidgetSetLoader.class);
        aDependencyList.add(IMicroServiceRegistryCollector.class);
    }

    /**
     * start - Look at IServiceStarter
     * @param aServiceRegistry Service Registry to use
     */
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // mService guards against double starts, so a second start does nothing. If a lookup
        // throws, mService stays null and the next start retries every lookup.
        if (mService == null) {
            mRemoteSkinServerContextFactory = aServiceRegistry.getServiceOrThrow(IRemoteSkinServerContextFactory.class);
            mApplicationFactoryRegistry = aServiceRegistry.getServiceOrThrow(IApplicationFactoryRegistry.class);
            mWidgetSetLoader = aServiceRegistry.getServiceOrThrow(IWidgetSetLoader.class);
            mMicroServiceRegistryCollector = aServiceRegistry.getServiceOrThrow(IMicroServiceRegistryCollector.class);

            // The factory receives this object as its IDependencies, so all four fields must be
            // filled before this line.
            mService = new CAppFactory(this);
            // Activation registers the factory with the application factory registry.
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * stop - Look at IServiceStarter
     * @param aServiceRegistry Service Registry to use
     */
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // After stop, mService is null, so start can create a new factory. The looked-up services
        // are kept until the next start overwrites them.
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    /**
     * Get Application Factory Registry
     * @return Application Factory Registry
     */
    @Override
    public IApplicationFactoryRegistry getApplicationFactoryRegistry() {
        return mApplicationFactoryRegistry;
    }

    /**
     * Get Remote Server Context Factory
     * @return  Remote Server Context Factory
     */
    @Override
    public IRemoteSkinServerContextFactory getRemoteSkinServerContextFactory() {
        return mRemoteSkinServerContextFactory;
    }

    /**
     * Get Widget Set Loader
     * @return Widget Set Loader
     */
    @Override
    public IWidgetSetLoader getWidgetSetLoader() {
        return mWidgetSetLoader;
    }

    /**
     * Getter
     * @return Micro Service Registry Collector
     */
    @Override
    public IMicroServiceRegistryCollector getMicroServiceRegistryCollector() {
        return mMicroServiceRegistryCollector;
    }
}
