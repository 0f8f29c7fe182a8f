/*
 * Carries open-dialog data in both directions. enrichOpenDialogRecord writes a client context's
 * address, id and platform type and the parent widget id into a record, plus a routing hint when a
 * routing hint registry service is registered. convertRecordToDto reads those same slots on the
 * receiving side and builds a CDialogDto from them. The routing hint is the bridge node the sender
 * knows for the client's node; the receiver adds it to its own registry so it can reach that node
 * the same way. Both methods go through CRecordOpenDialog's slot keys, so they must stay in step.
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
    // Private Constructor
  }

  public static void enrichOpenDialogRecord(
      @NotNull final CRecord aRecord, @NotNull final IRemoteSkinClientContext aClientContext,
      @NotNull final CWidgetId aParentWidget)
      throws CException {
    CRecordOpenDialog.setClientContextAddress(aRecord, aClientContext.getTargetAddress());

    CRecordOpenDialog.setClientContextId(aRecord, aClientContext.getId());
    CRecordOpenDialog.setPlatformType(aRecord, aClientContext.getPlatformType());
    CRecordOpenDialog.setParentWidgetId(aRecord, aParentWidget);

    IRoutingHintRegistry routingHintRegistry
        = CServiceRegistry.getInstance().getService(
        IRoutingHintRegistry.class);
    // Without a registry the hint slot is simply left out; convertRecordToDto then reads null and
    // skips re-adding a hint.
    if (routingHintRegistry != null) {
      CNodeId nodeId
          = routingHintRegistry.getBridgeNode(aClientContext.getTargetAddress().getNodeAddress());
      CRecordOpenDialog.setRoutingHint(aRecord, nodeId);
    }
  }

  @NotNull
  public static CDialogDto convertRecordToDto(
      @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord,
      @NotNull final CTargetAddress aAddress) {
    // The session token comes from the envelope, not from the record.
    final byte[] sessionToken = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(sessionToken, "Session Token missing");

    // Each required slot is read with a null default, so an absent slot shows up as null for the
    // check that follows, with a message naming the field.
    final CTargetAddress clientContextAddress
        = CRecordOpenDialog.getClientContextAddress(aRecord, null);
    CUtilCheck.checkNotNull(clientContextAddress, "Client Context Address missing");

    final IId clientContextId = CRecordOpenDialog.getClientContextId(aRecord, null);
    CUtilCheck.checkNotNull(clientContextId, "Client Context ID missing");

    final String platformType = CRecordOpenDialog.getPlatformType(aRecord, null);
    CUtilCheck.checkNotNull(platformType, "Platform Type missing");

    final CWidgetId parentWidgetId = CRecordOpenDialog.getParentWidgetId(aRecord, null);
    CUtilCheck.checkNotNull(parentWidgetId, "Parent Widget ID missing");

    // The hint is optional: it is absent whenever the sender had no routing hint registry.
    final CNodeId routingHint = CRecordOpenDialog.getRoutingHint(aRecord, null);
    if (routingHint != null) {
      final IRoutingHintRegistry routingHintRegistry
          = CServiceRegistry.getInstance().getService(
          IRoutingHintRegistry.class);
      if (routingHintRegistry != null) {
        routingHintRegistry.add(new CRoutingHint(clientContextAddress.getNodeAddress(), routingHint));
      }
    }

    // aAddress becomes the factory address and the envelope's sender becomes the owner; the server
    // context is not set here.
    return new CDialogDto(sessionToken, aAddress, aEnvelope.getSender(),
                          new CClientContextDto(clientContextId, clientContextAddress, platformType),
                          parentWidgetId);
  }
}
