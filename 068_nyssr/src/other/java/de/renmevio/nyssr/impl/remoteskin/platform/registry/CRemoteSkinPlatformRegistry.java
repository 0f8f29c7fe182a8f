/*
 * Maps platform type strings to remote skin platform contexts and offers that lookup as a service.
 * activate publishes this instance in the service registry under the registry interface, and
 * deactivate withdraws it; while it is active, callers add, fetch and remove contexts by type.
 */
package de.renmevio.nyssr.impl.remoteskin.platform.registry;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.client.IRemoteSkinPlatformRegistry;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class CRemoteSkinPlatformRegistry implements IRemoteSkinPlatformRegistry, IService {
  private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinPlatformRegistry.class);

  /**
   * Being a concurrent map, it lets threads register and look up platforms without extra locking.
   * It rejects null keys and values, so a null type or context throws.
   */
  private final Map<String, IRemoteSkinPlatformContext> mPlatforms = new ConcurrentHashMap<>();

  static void addDependencies(@NotNull final IServiceDependencyList aDependencyList) {
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
    LOG.debug("Activate {}", getClass().getSimpleName());
    aServiceRegistry.registerService(IRemoteSkinPlatformRegistry.class, this);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
    LOG.debug("Deactivate {}", getClass().getSimpleName());
    aServiceRegistry.deregisterService(this);
  }

  @Override
  public void deregisterPlatform(@NotNull final String aType) {
    LOG.info("Deregister RemoteSkin Platform {}", aType);
    mPlatforms.remove(aType);
  }

  @Override
  public IRemoteSkinPlatformContext getPlatform(@NotNull final String aType) {
    // Returns null when no context is registered for the type.
    return mPlatforms.get(aType);
  }

  @Override
  public void registerPlatform(@NotNull final String aType, @NotNull final IRemoteSkinPlatformContext aPlatform) {
    LOG.info("Register RemoteSkin Platform {}", aType);
    // Registering a type that is already present silently replaces the earlier context.
    mPlatforms.put(aType, aPlatform);
  }
}
