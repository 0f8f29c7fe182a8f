/*
 * Holds the data needed to serve one open-dialog request: the session token, the factory and owner
 * addresses, the requesting client context and the parent widget. Every field except the server
 * context is fixed at construction. The server context starts as null and is filled in later
 * through setServerContext, so getServerContext returns null until that call. Each instance gets
 * its own random UUID as the dialog instance id.
 */
package de.renmevio.nyssr.remoteskin.server.dialog;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CDialogDto {
  private final UUID mDialogInstanceId;

  private final CTargetAddress mFactoryAddress;
  /**
   * This is the only mutable field, which lets a DTO be built from a record before a server
   * context is chosen for it.
   */
  private IRemoteSkinServerContext mServerContext;

  /**
   * The constructor stores this array as given and the getter returns that same array, so later
   * writes to it are seen by every holder.
   */
  private final byte[] mSessionToken;
  private final IRemoteSkinClientContext mClientContext;

  private final CWidgetId mParentWidgetId;
  private final CTargetAddress mOwnerAddress;

  public CDialogDto(
      byte[] aSessionToken, @NotNull CTargetAddress aFactoryAddress,
      @NotNull CTargetAddress aOwnerAddress, @NotNull IRemoteSkinClientContext aClientContext,
      @NotNull CWidgetId aParentWidgetId) {
    this.mSessionToken = aSessionToken;
    this.mFactoryAddress = aFactoryAddress;

    this.mClientContext = aClientContext;
    this.mParentWidgetId = aParentWidgetId;
    this.mOwnerAddress = aOwnerAddress;
    // The id is generated here rather than passed in, so two DTOs built from identical arguments
    // still get distinct ids.
    this.mDialogInstanceId = CUtilUuid.random();
  }

  @NotNull
  public UUID getDialogInstanceId() {
    return mDialogInstanceId;
  }

  public byte[] getSessionToken() {
    return mSessionToken;
  }

  @NotNull
  public IRemoteSkinClientContext getClientContext() {
    return mClientContext;
  }

  @NotNull
  public CWidgetId getParentWidgetId() {
    return mParentWidgetId;
  }

  @NotNull
  public CTargetAddress getOwnerAddress() {
    return mOwnerAddress;
  }

  @NotNull
  public CTargetAddress getFactoryAddress() {
    return mFactoryAddress;
  }

  public IRemoteSkinServerContext getServerContext() {
    return mServerContext;
  }

  public void setServerContext(IRemoteSkinServerContext aServerContext) {
    this.mServerContext = aServerContext;
  }
}
