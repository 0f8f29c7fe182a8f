/*
 * Bundles the values of one application session (session token, string properties, namespace,
 * instance UUID and client remote skin address) into one package-private object. Each field is
 * final and set only by the constructor. The getters return the stored references unchanged, so
 * callers share the same properties and namespace objects.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationContext
{
  private final String mSessionToken;
  private final CStringProperties mProperties;
  private final INamespace mNamespace;
  private final UUID mInstanceId;
  private final CNodeAddress mClientRemoteSkinAddress;

  /**
   * Stores each argument as passed, without copying or checking it.
   */
  CApplicationContext(@NotNull String aSessionToken, @NotNull CStringProperties aProperties, @NotNull INamespace aNamespace, @NotNull UUID aInstanceId, @NotNull CNodeAddress aClientRemoteSkinAddress)
  {
    mSessionToken = aSessionToken;
    mProperties = aProperties;
    mNamespace = aNamespace;
    mInstanceId = aInstanceId;
    mClientRemoteSkinAddress = aClientRemoteSkinAddress;
  }

  UUID getInstanceId()
  {
    return mInstanceId;
  }

  @Nullable
  INamespace getNamespace()
  {
    return mNamespace;
  }

  @NotNull
  CStringProperties getProperties()
  {
    return mProperties;
  }

  String getSessionToken()
  {
    return mSessionToken;
  }

  @Nullable
  CNodeAddress getClientRemoteSkinAddress()
  {
    return mClientRemoteSkinAddress;
  }
}
