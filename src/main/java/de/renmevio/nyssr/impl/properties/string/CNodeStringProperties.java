/*
 * In-memory string key/value store that is registered in the service registry as
 * INodeStringProperties while active. Values live in a ConcurrentHashMap, so concurrent reads and
 * writes need no extra locking, null keys or values are rejected, and a later set overwrites an
 * earlier one.
 */
package de.renmevio.nyssr.impl.properties.string;

import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNodeStringProperties implements IService , INodeStringProperties {
  private final Map<String, String> mMap = new ConcurrentHashMap<>();

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    aServiceRegistry.registerService(INodeStringProperties.class, this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    aServiceRegistry.deregisterService(this);
  }

  @Override
  public void set(@NotNull String aKey, @NotNull String aValue) {
    mMap.put(aKey, aValue);
  }

  @Override
  public @Nullable String get(@NotNull String aKey) {
    return mMap.get(aKey);
  }

  @Override
  public @NotNull String get(@NotNull String aKey, @NotNull String aDefault) {
    // The default is returned only when the key is absent, because stored values are never null.
    return mMap.getOrDefault(aKey, aDefault);
  }

}
