/*
 * Registers a target in its own namespace that, once started, announces a micro service and then
 * creates one C00002EnterText per show-dialog request. activate creates the namespace and
 * registers this target, the start message registers the micro service under the shared id and
 * name from CConstants, and deactivate undoes both in reverse order. Each show request is checked
 * for session token, client and owner addresses, parent widget id and message, and the new
 * dialog's address is written back into the request record.
 */
package de.renmevio.nyssr.impl.web.dialog.entertext;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.dialog.records.CRecordShowWebDialog;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class C00002EnterTextFactory extends CTarget implements IService {

  private final IDependencies mDependencies;

  public C00002EnterTextFactory(@NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The namespace id and name use the same string as CConstants.MS_NAME, while the micro service
    // id adds the NY_ prefix.
    IId nid = CIdFactory.fromObject("WebDialogEnterText_00002");
    INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogEnterText_00002");
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
    deregisterTarget();
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    // Answers return false without acting, so only a start request registers the micro service.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    registerMicroService();
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncShowWebDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    final byte[] sessionToken = aEnvelope.getSessionToken();
    CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");
    final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
    CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
    final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
    CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
    // The parent widget id defaults to an empty string, so a missing field and an empty one hit
    // the same check.
    final String parentWidgetId = CRecordShowWebDialog.getParentWidgetId(aRecord, "");
    CUtilCheck.checkEmptyString(parentWidgetId, "ParentWidgetId missing");
    // An absent params field gives an empty CStringProperties, so the request still reaches the
    // message check instead of failing on the params lookup.
    final CStringProperties params = CRecordShowWebDialog.getParams(aRecord, new CStringProperties());
    String message = params.get("message");
    CUtilCheck.checkEmptyString(message, "Message needed");
    // Each request creates a separate dialog target registered in this factory's registry; its
    // address is then set on the incoming record.
    C00002EnterText tgt = new C00002EnterText(sessionToken, clientTargetAddress, ownerTargetAddress, parentWidgetId, params);
    getTargetRegistry().registerTarget(tgt);
    CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
    aEnvelope.setResultSuccess();
    return true;
  }

  private void registerMicroService() throws CException {
    List<CDescriptionOfRecord> nanos = new ArrayList<>();
    // The only record announced for the micro service is CRecordShowWebDialog, registered on the
    // local node with this target's address.
    nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the edit role dialog"));
    mDependencies.getHelperForLocalMicroServices().registerMicroService(
      CConstants.MICRO_SERVICE_ID,
          CConstants.MS_NAME,
          nanos,
          CNodeId.getLocal().getId(),
          getAddress());
  }

}
