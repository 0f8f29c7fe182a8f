package de.renmevio.nyssr.remoteskin.model.platform;

import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;

import org.jetbrains.annotations.NotNull;

/**
 * Registry of host platform instances.
 */
public interface IRemoteSkinPlatformRegistry {

    /**
     * Register a host platform.
     *
     * @param aPlatformId the unique platform Id
     * @param aPlatform the platform context
     */
    void registerPlatform(@NotNull String aPlatformId
            , @NotNull IRemoteSkinPlatformContext aPlatform);


    /**
     * Deregister a host platform.
     *
     * @param aPlatformId  the platform ID
     */
    void deregisterPlatform(@NotNull String aPlatformId);


    /**
     *
     * @param aPlatformId the platform Id
     * @return the registered platform instance
     */
    IRemoteSkinPlatformContext getPlatform(@NotNull String aPlatformId);

}
