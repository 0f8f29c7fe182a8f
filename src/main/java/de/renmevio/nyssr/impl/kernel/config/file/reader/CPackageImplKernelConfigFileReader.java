/*
 * Starts and stops the config file reader service. It declares a dependency on the node string
 * properties and fetches them on start. It then creates and activates a CConfigFileReader, which
 * reads them back through getNodeStringProperties. Stop deactivates the reader and drops the
 * reference.
 */
package de.renmevio.nyssr.impl.kernel.config.file.reader;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplKernelConfigFileReader implements IServiceStarter, IDependencies {
    private IService mService;
    private INamespace mSystemNamespace;
    private INodeStringProperties mNodeStringProperties;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INodeStringProperties.class);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start keeps the running reader. After stop the field is null, so the next
        // start builds a new one.
        if (mService == null) {
            // Fetched before the reader exists, because readFile stores each config file's path in
            // these properties.
            mNodeStringProperties = aServiceRegistry.getServiceOrThrow(INodeStringProperties.class);

            mService = new CConfigFileReader(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    public @NotNull INodeStringProperties getNodeStringProperties() {
        return mNodeStringProperties;
    }
}
