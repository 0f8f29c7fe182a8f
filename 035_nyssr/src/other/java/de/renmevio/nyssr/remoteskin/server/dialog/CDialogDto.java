package de.renmevio.nyssr.remoteskin.server.dialog;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/** Holds all Dialog relevant information on the Server Side. */
public class CDialogDto {
  // the ID of this Instance for the Dialog that was opened
  private final UUID mDialogInstanceId;
  // Token that identifies Events for this same dialog
  private final UUID mSessionToken;
  // the Remote Client context
  private final IRemoteSkinClientContext mClientContext;
  // where to send data into
  private final CWidgetId mParentWidgetId;
  // the Address that requested this dialog instance
  private final CTargetAddress mOwnerAddress;
  // The Address of the Factory that Creates these Dialogs
  private final CTargetAddress mFactoryAddress;
  // The Context that is created for the Dialog in the server Environment
  private IRemoteSkinServerContext mServerContext;

  /**
   * Stores the caller's values unchanged. The dialog instance id is the only value created here,
   * so it cannot be passed in.
   */
  public CDialogDto(
      @NotNull UUID aSessionToken,
      @NotNull CTargetAddress aFactoryAddress,
      @NotNull CTargetAddress aOwnerAddress,
      @NotNull IRemoteSkinClientContext aClientContext,
      @NotNull CWidgetId aParentWidgetId) {
    mSessionToken = aSessionToken;
    mFactoryAddress = aFactoryAddress;
    mClientContext = aClientContext;
    mParentWidgetId = aParentWidgetId;
    mOwnerAddress = aOwnerAddress;
    // Each new DTO draws a fresh random id, so two DTOs built from the same session token still
    // differ by instance id.
    mDialogInstanceId = CUtilUuid.random();
  }

  public @NotNull UUID getDialogInstanceId() {
    return mDialogInstanceId;
  }

  public @NotNull UUID getSessionToken() {
    return mSessionToken;
  }

  public @NotNull IRemoteSkinClientContext getClientContext() {
    return mClientContext;
  }

  public @NotNull CWidgetId getParentWidgetId() {
    return mParentWidgetId;
  }

  public @NotNull CTargetAddress getOwnerAddress() {
    return mOwnerAddress;
  }

  public @NotNull CTargetAddress getFactoryAddress() {
    return mFactoryAddress;
  }

  /**
   * Returns null until setServerContext has been called. This is the only field the constructor
   * leaves unset.
   */
  public IRemoteSkinServerContext getServerContext() {
    return mServerContext;
  }

  /**
   * Replaces any earlier context. This is the only field that can change after construction.
   */
  public void setServerContext(final IRemoteSkinServerContext aServerContext) {
    mServerContext = aServerContext;
  }
}
