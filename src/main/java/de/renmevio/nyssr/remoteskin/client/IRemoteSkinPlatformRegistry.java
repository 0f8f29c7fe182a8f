/*
 * Contract for a lookup of remote skin platform contexts keyed by type string, where contexts can
 * be added, fetched and removed.
 */
package de.renmevio.nyssr.remoteskin.client;

import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;

import org.jetbrains.annotations.NotNull;

public interface IRemoteSkinPlatformRegistry {
  void deregisterPlatform(@NotNull String aType);

  IRemoteSkinPlatformContext getPlatform(@NotNull String aType);

  void registerPlatform(@NotNull String aType, @NotNull IRemoteSkinPlatformContext aPlatform);
}
