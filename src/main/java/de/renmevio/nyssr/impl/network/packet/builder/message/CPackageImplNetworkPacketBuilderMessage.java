/*
 * Starts and stops one CPacketBuilderMessage instance in the service registry, asking that class's
 * static getDependencies for its dependency list.
 */
package de.renmevio.nyssr.impl.network.packet.builder.message;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkPacketBuilderMessage implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        CPacketBuilderMessage.getDependencies(aDependencyList);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A start while an instance exists does nothing; since mService is set before activate, a
        // failed activate also blocks a retry through start.
        if (this.mService == null) {
            this.mService = new CPacketBuilderMessage();
            this.mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // After deactivate the field is reset, so stop twice in a row is harmless and start can
        // create a new builder.
        if (this.mService != null) {
            this.mService.deactivate(aServiceRegistry);
            this.mService = null;
        }
    }
}
