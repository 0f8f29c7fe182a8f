/*
 * Converts dialog-opening requests between the OpenDialog record and the server-side CDialogDto. A
 * sender calls enrichOpenDialogRecord to write the client context, parent widget and session token
 * into the record. When a routing hint registry is registered, it also writes the bridge node for
 * the client's node. The receiver calls convertRecordToDto on that record to read the slots back
 * and register any carried routing hint. It then builds a dto whose owner is the envelope sender
 * and whose factory is the given address.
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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class CUtilDialogHelper {

  /**
   * Private constructor keeps this static-only helper from being instantiated.
   */
  private CUtilDialogHelper() {}

  public static void enrichOpenDialogRecord(
      final @NotNull CRecord aRecord,
      final @NotNull IRemoteSkinClientContext aClientContext,
      final @NotNull CWidgetId aParentWidget,
      final @NotNull UUID aSessionToken)
      throws CException {

    // Address, ID and platform type go into separate slots so convertRecordToDto can rebuild a
    // CClientContextDto from them.
    CRecordOpenDialog.setClientContextAddress(aRecord, aClientContext.getTargetAddress());
    CRecordOpenDialog.setClientContextId(aRecord, aClientContext.getId());
    CRecordOpenDialog.setPlatformType(aRecord, aClientContext.getPlatformType());
    CRecordOpenDialog.setParentWidgetId(aRecord, aParentWidget);
    CRecordOpenDialog.setSessionToken(aRecord, aSessionToken);

    IRoutingHintRegistry routingHintRegistry =
        CServiceRegistry.getInstance().getService(IRoutingHintRegistry.class);
    // Without a registry no routing hint slot is written, so the receiver's hint read returns null
    // and it skips registration.
    if (routingHintRegistry != null) {
      CNodeId nodeId =
          routingHintRegistry.getBridgeNode(aClientContext.getTargetAddress().getNodeAddress());
      CRecordOpenDialog.setRoutingHint(aRecord, nodeId);
    }
  }

  public static @NotNull CDialogDto convertRecordToDto(
      final @NotNull CEnvelope aEnvelope,
      final @NotNull CRecord aRecord,
      final @NotNull CTargetAddress aAddress) {

    // Null defaults make an absent slot come back as null, which the following check reports with
    // its message.
    UUID sessionToken = CRecordOpenDialog.getSessionToken(aRecord, null);
    CUtilCheck.checkNotNull(sessionToken, "Session Token missing");

    CTargetAddress clientAddress = CRecordOpenDialog.getClientContextAddress(aRecord, null);
    CUtilCheck.checkNotNull(clientAddress, "Client Context Address missing");

    IId clientContextId = CRecordOpenDialog.getClientContextId(aRecord, null);
    CUtilCheck.checkNotNull(clientContextId, "Client Context ID missing");

    String platformType = CRecordOpenDialog.getPlatformType(aRecord, null);
    CUtilCheck.checkNotNull(platformType, "Platform Type missing");

    CWidgetId parentWidgetId = CRecordOpenDialog.getParentWidgetId(aRecord, null);
    CUtilCheck.checkNotNull(parentWidgetId, "Parent Widget ID missing");

    // The routing hint is optional; it pairs the client's node address with the bridge node the
    // sender looked up.
    CNodeId nodeId = CRecordOpenDialog.getRoutingHint(aRecord, null);
    if (nodeId != null) {
      IRoutingHintRegistry routingHintRegistry =
          CServiceRegistry.getInstance().getService(IRoutingHintRegistry.class);
      if (routingHintRegistry != null) {
        routingHintRegistry.add(new CRoutingHint(clientAddress.getNodeAddress(), nodeId));
      }
    }

    // The dto creates its own instance ID, so converting the same record twice yields two
    // different IDs; its server context stays unset until setServerContext.
    return new CDialogDto(
        sessionToken,
        aAddress,
        aEnvelope.getSender(),
        new CClientContextDto(clientContextId, clientAddress, platformType),
        parentWidgetId);
  }
}
