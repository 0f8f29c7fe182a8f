/*
 * Bundles the values a showcase application instance works with: session token, string properties,
 * namespace, instance id and client remote skin address. The package-private constructor sets them
 * once, and getters read them back; only the token getter is public.
 */
package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CApplicationContext {

  /**
   * The array itself is stored and returned without copying, so writes through any reference reach
   * every holder; it has no null annotation.
   */
  private final byte[] mSessionToken;
  private final CStringProperties mProperties;
  private final INamespace mNamespace;
  private final UUID mInstanceId;
  private final CNodeAddress mClientRemoteSkinAddress;

  CApplicationContext(
      final byte[] aSessionToken,
      final @NotNull CStringProperties aProperties,
      final @NotNull INamespace aNamespace,
      final @NotNull UUID aInstanceId,
      final @NotNull CNodeAddress aClientRemoteSkinAddress) {

    mSessionToken = aSessionToken;
    mProperties = aProperties;
    mNamespace = aNamespace;
    mInstanceId = aInstanceId;
    mClientRemoteSkinAddress = aClientRemoteSkinAddress;
  }

  UUID getInstanceId() {

    return mInstanceId;
  }

  @Nullable
  INamespace getNamespace() {

    return mNamespace;
  }

  @NotNull
  CStringProperties getProperties() {

    return mProperties;
  }

  public byte[] getSessionToken() {

    return mSessionToken;
  }

  @Nullable
  CNodeAddress getClientRemoteSkinAddress() {

    return mClientRemoteSkinAddress;
  }
}
