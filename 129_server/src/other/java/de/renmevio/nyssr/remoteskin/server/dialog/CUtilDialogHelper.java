/*
 * Carries dialog-opening data through a CRecordOpenDialog record in both directions.
 * enrichOpenDialogRecord writes the client context address, id and platform type, the parent
 * widget and the session token onto an outgoing record. convertRecordToDto reads the same fields
 * back on the receiving side and builds a CDialogDto. A routing hint travels with them: the
 * sending side stores the bridge node for the client's node, and the receiving side registers that
 * pairing. Both hint steps are skipped when CServiceRegistry has no IRoutingHintRegistry.
 */
package de.renmevio.nyssr.remoteskin.server.dialog;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CRoutingHint;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.CClientContextDto;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordOpenDialog;

import org.jetbrains.annotations.NotNull;

public class CUtilDialogHelper {

   private CUtilDialogHelper() {
      // util class
   }

   public static void enrichOpenDialogRecord(
          @NotNull final CRecord aRecord,
          @NotNull final IRemoteSkinClientContext aClientContext,
          @NotNull final CWidgetId aParentWidget,
          @NotNull final String aSessionToken) throws CException {
      CRecordOpenDialog.setClientContextAddress(aRecord, aClientContext.getTargetAddress());
      CRecordOpenDialog.setClientContextId(aRecord, aClientContext.getId());
      CRecordOpenDialog.setPlatformType(aRecord, aClientContext.getPlatformType());
      CRecordOpenDialog.setParentWidgetId(aRecord, aParentWidget);
      CRecordOpenDialog.setSessionToken(aRecord, aSessionToken);

      // The registry is looked up on every call and may be absent; in that case the record simply
      // carries no routing hint.
      IRoutingHintRegistry routingHintRegistry = (IRoutingHintRegistry) CServiceRegistry.getInstance().getService(IRoutingHintRegistry.class);

      if (routingHintRegistry != null) {
         // Looks up the bridge node for the client's node address and stores it as the record's
         // routing hint.
         final CNodeId nodeId = routingHintRegistry.getBridgeNode(aClientContext.getTargetAddress().getNodeAddress());
         CRecordOpenDialog.setRoutingHint(aRecord, nodeId);
      }
   }

   @NotNull
   public static CDialogDto convertRecordToDto(@NotNull final CEnvelope aEnvelope,
                                                @NotNull final CRecord aRecord,
                                                @NotNull final CTargetAddress aAddress) {
      // Each required field is read with a null default so that a missing field shows up as null
      // and is passed to CUtilCheck.checkNotNull with its own message.
      String sessionToken = CRecordOpenDialog.getSessionToken(aRecord, null);
      CUtilCheck.checkNotNull(sessionToken, "Session Token missing");
      CTargetAddress clientContextAddress = CRecordOpenDialog.getClientContextAddress(aRecord, null);
      CUtilCheck.checkNotNull(clientContextAddress, "Client Context Address missing");
      IId clientContextId = CRecordOpenDialog.getClientContextId(aRecord, null);
      CUtilCheck.checkNotNull(clientContextId, "Client Context ID missing");
      String platformType = CRecordOpenDialog.getPlatformType(aRecord, null);
      CUtilCheck.checkNotNull(platformType, "Platform Type missing");
      CWidgetId parentWidgetId = CRecordOpenDialog.getParentWidgetId(aRecord, null);
      CUtilCheck.checkNotNull(parentWidgetId, "Parent Widget ID missing");

      // The routing hint is optional and, unlike the fields above, is not checked; without it no
      // hint is registered.
      CNodeId routingHint = CRecordOpenDialog.getRoutingHint(aRecord, null);
      if (routingHint != null) {
         IRoutingHintRegistry routingHintRegistry = (IRoutingHintRegistry) CServiceRegistry.getInstance().getService(IRoutingHintRegistry.class);

         if (routingHintRegistry != null) {
            // Pairs the client's node address with the node named in the hint and adds that
            // pairing to the registry.
            CRoutingHint hint = new CRoutingHint(clientContextAddress.getNodeAddress(), routingHint);
            routingHintRegistry.add(hint);
         }
      }

      // The factory address is the caller-supplied address, the owner is the envelope's sender,
      // and the client context is rebuilt as a CClientContextDto from the three fields read above.
      return new CDialogDto(sessionToken,
              aAddress,
              aEnvelope.getSender(),
              new CClientContextDto(clientContextId, clientContextAddress, platformType),
              parentWidgetId);
   }
}
