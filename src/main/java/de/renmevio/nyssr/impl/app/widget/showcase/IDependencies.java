package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;

/**
 * Dependency List for Application
 */
interface IDependencies {
    /**
     * Get Application Factory Registry
     * @return Application Factory Registry
     */
    IApplicationFactoryRegistry getApplicationFactoryRegistry();

    /**
     * Get Remote Server Context Factory
     * @return  Remote Server Context Factory
     */
    IRemoteSkinServerContextFactory getRemoteSkinServerContextFactory();

    /**
     * Get Widget Set Loader
     * @return Widget Set Loader
     */
    IWidgetSetLoader getWidgetSetLoader();

    /**
     * Get Micro Service Registry Collector
     * @return Micro Service Registry Collector
     */
    IMicroServiceRegistryCollector getMicroServiceRegistryCollector();
}
