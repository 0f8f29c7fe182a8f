/*
 * Plug-in entry point for the application factory collector. When started, it prints the version
 * of the jar at the given URL. It then registers a new CPackageImplAppFactoryCollector with the
 * service registry as a starter. The class loader argument is not used.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.app.factory.collector.CPackageImplAppFactoryCollector;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings( { "unused" } )
public class CModuleApplicationFactoryCollector implements IPlugIn
{
    @Override
    public void startPlugin( final @NotNull URL aUrl
                           , final @NotNull ClassLoader aClassLoader
                           , final @NotNull IServiceRegistry aServiceRegistry )
    {
        CVersionHelper.printJarVersion( aUrl );
        aServiceRegistry.addStarter( new CPackageImplAppFactoryCollector() );
    }
}
