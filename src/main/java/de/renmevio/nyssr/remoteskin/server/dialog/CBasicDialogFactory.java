/*
 * Base class for targets that open dialogs and track the running ones by instance id.
 * checkStartDialog turns an open-dialog request into a CDialogDto whose factory address is this
 * target, so each dialog later reports its closing here. Subclasses build the dialog from that DTO
 * and register it with addDialog; asyncNotifyDialogClosed removes it again. Each addition and each
 * removal of a known id logs a table of the running dialogs through dump.
 */
package de.renmevio.nyssr.remoteskin.server.dialog;

import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordNotifyDialogClosed2;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public abstract class CBasicDialogFactory extends CTarget implements IService {

   /**
    * Keyed by dialog instance id; adding a dialog with an id already present replaces the earlier
    * entry.
    */
   private final Map<UUID, CBasicDialog> mChildren;

   public CBasicDialogFactory() {
      mChildren = new HashMap<>();

      addMessageHandler(CRecordNotifyDialogClosed2.ID, this::asyncNotifyDialogClosed);
   }

   private boolean asyncNotifyDialogClosed(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
      if (aEnvelope.isAnswer()) {
         return false;
      }
      UUID id = CRecordNotifyDialogClosed2.getId(aRecord, null);

      if (id != null) {
         // An unknown or already removed id changes nothing and logs nothing.
         CBasicDialog removed = mChildren.remove(id);

         if (removed != null) {
            dump("removed");
         }
      }
      // Returns true even when the id is missing, and never sets a success result.
      return true;
   }

   protected CDialogDto checkStartDialog(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
      // Passes this target's address, so the DTO's factory address points back here, where
      // informFactory sends the close notification.
      return CUtilDialogHelper.convertRecordToDto(aEnvelope, aRecord, getAddress());
   }

   protected void addDialog(@NotNull final CBasicDialog aDialog) {
      mChildren.put(aDialog.getDialogDto().getDialogInstanceId(), aDialog);
      dump("added");
   }

   protected void dump(@NotNull final String aAction){
      final StringBuilder sb = new StringBuilder(1000);
      sb.append(CUtilString.LINE_CRLF);
      sb.append("Dialog ").append(getDialogName()).append(" ").append(aAction).append(", currently ").append(mChildren.size()).append(" ").append(getDialogName()).append(" Dialog(s) running.").append(CUtilString.CRLF);
      // Right-aligned columns of 40, 30, 60 and 30 characters; longer values are not truncated and
      // widen their row.
      sb.append(String.format("%40s %30s %60s %30s\n", "ADDRESS", "CLIENT CONTEXT ADDRESS", "CLIENT CONTEXT ID", "OWNER ADDRESS"));
      for (final CBasicDialog child : mChildren.values()) {
         final CDialogDto dto = child.getDialogDto();
         final IRemoteSkinClientContext clientContext = dto.getClientContext();
         sb.append(String.format("%40s %30s %60s %30s\n", child.getAddress(), clientContext.getTargetAddress(), clientContext.getId(), dto.getOwnerAddress()));
      }
      sb.append(CUtilString.LINE_CRLF);
      getLogger().debug(sb.toString());
   }

   @NotNull
   protected abstract String getDialogName();

   @NotNull
   protected abstract ILogger getLogger();

   protected Collection<CBasicDialog> getChildren(){
      // A live view of the map's values, so later additions and removals show through it.
      return mChildren.values();
   }
}
