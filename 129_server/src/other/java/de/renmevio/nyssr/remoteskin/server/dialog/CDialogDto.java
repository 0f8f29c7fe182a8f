/*
 * Holds the data that describes one running dialog: the session token, the factory and owner
 * addresses, the client context and the parent widget, all fixed at construction. It also holds an
 * instance id drawn in the constructor. The server context is the only mutable part; it stays null
 * until setServerContext is called, which CBasicDialog.startTarget does, so callers of
 * getServerContext before that point get null.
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
   private final String mSessionToken;
   private final IRemoteSkinClientContext mClientContext;
   private final CWidgetId mParentWidgetId;
   private final CTargetAddress mOwnerAddress;

   /**
    * Not final because the context can only be created once the dialog target has an address; null
    * until then.
    */
   private IRemoteSkinServerContext mServerContext;

   public CDialogDto(final @NotNull String aSessionToken,
                     final @NotNull CTargetAddress aFactoryAddress,
                     final @NotNull CTargetAddress aOwnerAddress,
                     final @NotNull IRemoteSkinClientContext aClientContext,
                     final @NotNull CWidgetId aParentWidgetId) {
      mSessionToken = aSessionToken;
      mFactoryAddress = aFactoryAddress;
      mClientContext = aClientContext;
      mParentWidgetId = aParentWidgetId;
      mOwnerAddress = aOwnerAddress;
      // A fresh random UUID per construction, so two DTOs built from the same record still differ;
      // the factory keys its child map by this value, and the dialog sends it back when it closes.
      mDialogInstanceId = CUtilUuid.random();
   }

   @NotNull
   public UUID getDialogInstanceId() {
      return mDialogInstanceId;
   }

   @NotNull
   public String getSessionToken() {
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
      mServerContext = aServerContext;
   }
}
