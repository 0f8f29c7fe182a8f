/*
 * Service starter that waits for its two declared dependencies, fetches them, then creates and
 * activates a CKernelConfiguration from the given properties and environment. It passes itself as
 * the IDependencies, so the configuration reaches the node string properties and the config file
 * reader through the two getters. start does nothing while a service exists, and stop deactivates
 * and clears it, so a later start builds a new one.
 */
package de.renmevio.nyssr.impl.kernel.config;

import de.renmevio.nyssr.configuration.files.IConfigFileReader;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CPackageKernelConfiguration implements IServiceStarter, IDependencies {

    private final CStringProperties mProperties;
    private final Map<String,String> mEnvironment;

    private IService mService;

    private INodeStringProperties mNodeStringProperties;
    private IConfigFileReader mConfigFileReader;

    public CPackageKernelConfiguration(@NotNull CStringProperties aProperties ) {
        mProperties = aProperties;
        // Takes the process environment from System.getenv; the other constructor accepts any map
        // in its place.
        mEnvironment = System.getenv();
    }

    public CPackageKernelConfiguration(@NotNull CStringProperties aProperties, @NotNull Map<String,String> aEnvironment ) {
        mProperties = aProperties;
        mEnvironment = aEnvironment;
    }

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INodeStringProperties.class );
        aDependencyList.add(IConfigFileReader.class );
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Both dependencies are stored before the configuration is constructed, so the getters
        // already return them while it is built; before the first start they return null.
        if( mService == null ) {

            mNodeStringProperties = aServiceRegistry.getServiceOrThrow(INodeStringProperties.class);
            mConfigFileReader = aServiceRegistry.getServiceOrThrow(IConfigFileReader.class);

            mService = new CKernelConfiguration( this, mProperties, mEnvironment );
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if( mService != null ) {
            mService.deactivate(aServiceRegistry);
            // The dependency fields are kept, and a restart fetches them again.
            mService = null;
        }
    }

    @Override
    @NotNull
    public INodeStringProperties getNodeStringProperties() {
        return mNodeStringProperties;
    }

    @Override
    @NotNull
    public IConfigFileReader getConfigFileReader() {
        return mConfigFileReader;
    }
}
