/*
 * Base class for a server-side dialog target bound to one CDialogDto. The constructor registers
 * handlers for close-dialog and remote-node-removed records. startTarget, when the envelope is not
 * an answer, subscribes this target to node-removal notifications in the SYSTEM namespace, creates
 * the server context and stores it in the DTO, then pushes the widget-set JSON files named by the
 * subclass. Either handler ends the dialog through deregisterTarget. notifyTargetWillBeRemoved
 * then sends the instance id to the factory so that it can drop the dialog from its map.
 */
package de.renmevio.nyssr.remoteskin.server.dialog;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordNotifyDialogClosed2;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.target.CTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CBasicDialog extends CTarget {

   private final CDialogDto mDialogDto;

   private final INamespaceRegistry mNamespaceRegistry;
   private final IRemoteSkinServerContextFactory mRemoteSkinServerContextFactory;
   private final IWidgetSetLoader mWidgetSetLoader;

   public CBasicDialog(@NotNull final INamespaceRegistry aNamespaceRegistry,
                       @NotNull final IRemoteSkinServerContextFactory aRemoteSkinServerContextFactory,
                       @NotNull final IWidgetSetLoader aWidgetSetLoader,
                       @NotNull final CDialogDto aDialogDto) {
      mNamespaceRegistry = aNamespaceRegistry;
      mRemoteSkinServerContextFactory = aRemoteSkinServerContextFactory;
      mWidgetSetLoader = aWidgetSetLoader;
      mDialogDto = aDialogDto;

      addMessageHandler(CRecordCloseDialog.ID, this::asyncCloseDialog);
      addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);}

   protected void startTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
      if (!aEnvelope.isAnswer()) {
         INamespace ns = mNamespaceRegistry.getNamespace(CWellKnownNID.SYSTEM);
         INanoServiceRegistry nsr = ns.getNanoServiceRegistry();
         // The observer is registered at this target's address, so notifications about removed
         // nodes reach asyncNotifyRemoteNodeRemoved.
         nsr.addObserver(CRecordNotifyRemoteNodeRemoved.class, getAddress(), false);

         // The context is built from the client context and this target's NID. It must be stored
         // before sendJsonFiles, because sendJsonFiles reads it back through getServerContext.
         IRemoteSkinServerContext serverContext = mRemoteSkinServerContextFactory.createContext(mDialogDto.getClientContext(), getAddress().getNID());
         mDialogDto.setServerContext(serverContext);

         sendJsonFiles();
      }
   }

   private boolean asyncNotifyRemoteNodeRemoved(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
      // Answers are not handled here, which the false return signals.
      if (aEnvelope.isAnswer()) {
         return false;
      }

      // If the record names no node, the result is not set to success, yet the handler still
      // returns true.
      CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);

      if (node != null) {
         // close the dialog when the client's node or the owner's node has gone away
         boolean clientNodeRemoved = mDialogDto.getClientContext().getTargetAddress().getNodeAddress().equals(node);
         boolean ownerNodeRemoved = mDialogDto.getOwnerAddress().getNodeAddress().equals(node);

         // The dialog is closed only if the removed node is the client's or the owner's; a third
         // node going away leaves the dialog open, though the request is still answered with
         // success.
         if (clientNodeRemoved || ownerNodeRemoved) {
            deregisterTarget();
         }
         aEnvelope.setResultSuccess();
      }
      return true;
   }

   private boolean asyncCloseDialog(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
      if (aEnvelope.isAnswer()) {
         return false;
         }

      deregisterTarget();

      aEnvelope.setResultSuccess();
      return true;
   }

   /**
    * Loads each named file through the widget-set loader relative to getClass(), the concrete
    * subclass, keeping the array order, and pushes all of them in one call. A null or empty array
    * pushes nothing.
    */
   protected void sendJsonFiles() throws CException {
      String[] files = getJsonFiles();
      if (files != null && files.length > 0) {
         List<String> jsonList = new ArrayList<>();
         for (final String jsonName : files) {
            String json = mWidgetSetLoader.loadJson(getClass(), jsonName);
            jsonList.add(json);
         }

         mDialogDto.getServerContext().pushWidgetSets(jsonList, null);
      }
   }

   /**
    * Names of the widget-set JSON files to push at start; may be null or empty.
    */
   protected abstract String[] getJsonFiles();

   @Override
   public void notifyTargetWillBeRemoved() throws Exception {
      // The factory is told before the superclass removal step runs.
      informFactory();
      super.notifyTargetWillBeRemoved();
   }

   @NotNull
   public CDialogDto getDialogDto() {
      return mDialogDto;
   }

   /**
    * The notification carries only the instance id, which the factory matches against the keys of
    * its child map.
    */
   private void informFactory() throws CException {
      CEnvelope env = CEnvelope.forSingleTarget(mDialogDto.getFactoryAddress());
      CRecord record = CRecordNotifyDialogClosed2.create();
      CRecordNotifyDialogClosed2.setId(record, mDialogDto.getDialogInstanceId());
      sendNotification(env, record);
   }
}
