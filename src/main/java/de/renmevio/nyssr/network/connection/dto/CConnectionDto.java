/*
 * Holds the mutable description of one network connection: its type, direction, local and remote
 * addresses, port, usage, remote node and remote instance. Identity rests on the UUID alone,
 * because equals and hashCode compare only that ID, so two objects with different field values but
 * the same ID count as equal in sets and maps. The ID and start time are fixed at construction;
 * every other field has a setter.
 */
package de.renmevio.nyssr.network.connection.dto;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.network.connection.records.EConnectionType;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CConnectionDto {
  private final UUID mID;
  private final LocalDateTime mTimeStarted;
  private EConnectionType mType;
  private boolean mIncoming;
  private CTargetAddress mConnectionAddress;
  private String mLocalAddress;
  private int mLocalPort;
  /**
   * Defaults to UNKNOWN so that a new connection has a usage before any setter runs.
   */
  private EConnectionUsage mUsage = EConnectionUsage.UNKNOWN;
  private String mRemoteAddress;
  private CNodeAddress mRemoteNodeAddress;
  private UUID mRemoteInstanceID;

  public CConnectionDto(@NotNull UUID aID) {
    mID = aID;
    // The start time is the local wall-clock time at construction, with no zone, and cannot be
    // changed afterwards.
    mTimeStarted = LocalDateTime.now();
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    CConnectionDto that = (CConnectionDto)aO;
    // Only the ID is compared, so field changes never affect equality; hashCode uses the same
    // field, which keeps the two consistent.
    return mID.equals(that.mID);
  }

  @Nullable
  public CTargetAddress getConnectionAddress() {
    return mConnectionAddress;
  }

  public void setConnectionAddress(@Nullable CTargetAddress aConnectionAddress) {
    mConnectionAddress = aConnectionAddress;
  }

  @NotNull
  public UUID getID() {
    return mID;
  }

  @Nullable
  public String getLocalAddress() {
    return mLocalAddress;
  }

  public void setLocalAddress(@Nullable String aLocalAddress) {
    mLocalAddress = aLocalAddress;
  }

  public int getLocalPort() {
    return mLocalPort;
  }

  public void setLocalPort(int aLocalPort) {
    mLocalPort = aLocalPort;
  }

  @Nullable
  public String getRemoteAddress() {
    return mRemoteAddress;
  }

  public void setRemoteAddress(@Nullable String aRemoteAddress) {
    mRemoteAddress = aRemoteAddress;
  }

  @Nullable
  public UUID getRemoteInstanceID() {
    return mRemoteInstanceID;
  }

  public void setRemoteInstanceID(@Nullable UUID aRemoteInstanceID) {
    mRemoteInstanceID = aRemoteInstanceID;
  }

  @Nullable
  public CNodeAddress getRemoteNodeAddress() {
    return mRemoteNodeAddress;
  }

  public void setRemoteNodeAddress(@Nullable CNodeAddress aRemoteNodeAddress) {
    mRemoteNodeAddress = aRemoteNodeAddress;
  }

  @NotNull
  public EConnectionType getType() {
    return mType;
  }

  public void setType(@NotNull EConnectionType aType) {
    mType = aType;
  }

  @NotNull
  public EConnectionUsage getUsage() {
    return mUsage;
  }

  public void setUsage(@NotNull EConnectionUsage aUsage) {
    mUsage = aUsage;
  }

  @Override
  public int hashCode() {
    return mID.hashCode();
  }

  public boolean isIncoming() {
    return mIncoming;
  }

  public void setIncoming(boolean aIncoming) {
    mIncoming = aIncoming;
  }

  @Override
  public String toString() {
    // A connection with no remote address prints as "Local Machine"; otherwise the text is the ID
    // followed by " from " and the remote address.
    if (mRemoteAddress == null) {
      return "Local Machine";
    }
    return getID() + " from " + mRemoteAddress;
  }

  public LocalDateTime getTimeStarted() {
    return mTimeStarted;
  }
}
