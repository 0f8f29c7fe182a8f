/*
 * Starts and stops one CPacketBuilderAes instance in the service registry. Its dependency list
 * comes straight from that class's static getDependencies, so the declared needs always match the
 * builder's own list.
 */
package de.renmevio.nyssr.impl.network.packet.builder.aes;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkPacketBuilderAes implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        CPacketBuilderAes.getDependencies(aDependencyList);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The instance is assigned before activate, so if activate throws, the field stays set and
        // later start calls skip activation.
        if (this.mService == null) {
            this.mService = new CPacketBuilderAes();
            this.mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Clearing the field after deactivate lets a following start build a fresh builder.
        if (this.mService != null) {
            this.mService.deactivate(aServiceRegistry);
            this.mService = null;
        }
    }
}
