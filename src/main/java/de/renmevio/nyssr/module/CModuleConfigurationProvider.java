package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.configuration.provider.CPackageImplConfigurationProvider;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the configuration provider module
 */
public class CModuleConfigurationProvider implements IPlugIn {

    //==========================================================================
    /**
     * The module is started
     *
     * @param   aUrl                         URL of this module
     * @param   aClassLoader                 Class loader that loaded this module
     * @param   aServiceRegistry             Service registry
     */
    @Override
    public void startPlugin( @NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry ) {
        CVersionHelper.printJarVersion( aUrl );

        // Register our service instance with the service registry
        CPackageImplConfigurationProvider cpicp = new CPackageImplConfigurationProvider();
        // Only the starter is registered here. The provider and its TCP server are created later,
        // when the starter's start method is called with the registry.
        aServiceRegistry.addStarter( cpicp );
    }

}
