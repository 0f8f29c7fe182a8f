/*
 * Keeps remote skin platform contexts in a concurrent map keyed by type string and, once
 * activated, registers itself under the platform registry interface so other services can look
 * platforms up by type.
 */
package de.renmevio.nyssr.impl.remoteskin.platform.registry;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;
import de.renmevio.nyssr.remoteskin.model.platform.IRemoteSkinPlatformRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class CRemoteSkinPlatformRegistry implements IRemoteSkinPlatformRegistry, IService
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinPlatformRegistry.class);

    /**
     * ConcurrentHashMap allows calls from several threads and throws NullPointerException on a
     * null type or context.
     */
    private final Map<String, IRemoteSkinPlatformContext> mPlatforms = new ConcurrentHashMap<>();

    public void deregisterPlatform(@NotNull String aType) {
        LOG.info("Deregister RemoteSkin Platform {}", aType);
        // Removing an unknown type changes nothing apart from the log line.
        this.mPlatforms.remove(aType);
    }

    public IRemoteSkinPlatformContext getPlatform(@NotNull String aType) {
        // Returns null when no platform is registered for the type.
        return this.mPlatforms.get(aType);
    }

    public void registerPlatform(@NotNull String aType, @NotNull IRemoteSkinPlatformContext aPlatform) {
        LOG.info("Register RemoteSkin Platform {}", aType);
        // Registering a type again replaces the earlier context without warning.
        this.mPlatforms.put(aType, aPlatform);
    }

    //
    //IService

    static void addDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        LOG.debug("Activate {}", this.getClass().getSimpleName());
        aServiceRegistry.registerService(IRemoteSkinPlatformRegistry.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        LOG.debug("Deactivate {}", this.getClass().getSimpleName());
        aServiceRegistry.deregisterService(this);
    }
}
