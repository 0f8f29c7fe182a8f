/*
 * Holds one RemoteSkin client context: its id, node and platform type are fixed at construction,
 * while its target address is attached later by code in this package once it is known. Equality
 * and hash use only the context id, so two entries with the same id but different nodes count as
 * equal.
 */
package de.renmevio.nyssr.impl.remoteskin.server.connector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class CRemoteSkinClientContextEntry implements IRemoteSkinClientContext {

  private final IId mContextId;
  private final CNodeAddress mNode;
  private final String mPlatformType;
  /**
   * Stays null until setTargetAddress is called; while it is null, no request can be addressed to
   * the context.
   */
  private CTargetAddress mTargetAddress;

  CRemoteSkinClientContextEntry(@NotNull IId aContextId,
                                @NotNull CNodeAddress aNode,
                                @NotNull String aPlatformType) {
    mContextId = aContextId;
    mNode = aNode;
    mPlatformType = aPlatformType;
    mTargetAddress = null;
  }

  @Override
  public @NotNull IId getId() { return mContextId; }

  @Override
  public CTargetAddress getTargetAddress() { return mTargetAddress; }

  public CNodeAddress getNode() { return mNode; }

  @Override
  public @NotNull String getPlatformType() { return mPlatformType; }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) return true;
    if ((aOther == null) || (getClass() != aOther.getClass())) return false;
    final CRemoteSkinClientContextEntry that = (CRemoteSkinClientContextEntry) aOther;
    return mContextId.equals(that.mContextId);
  }

  @Override
  public int hashCode() { return Objects.hash(mContextId); }

  @Override
  public String toString() {
    return "ClientContext " + mContextId + " on Node " + mNode + ", TYPE = " + mPlatformType;
  }

  /**
   * Package-private, so only code in this package can attach the address; a later call replaces
   * the earlier value.
   */
  void setTargetAddress(CTargetAddress aAddress) {
    mTargetAddress = aAddress;
  }
}
