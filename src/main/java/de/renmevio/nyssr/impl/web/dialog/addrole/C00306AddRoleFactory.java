/*
 * Publishes a micro service that creates add-role dialogs on request. activate registers the
 * factory as a target in its own namespace. The start-target message then registers the micro
 * service, advertising the show-web-dialog record under the local node and this target's address.
 * Each show request is checked for a session token and for client and owner addresses. It then
 * gets its own C00306AddRole target, whose address is written back into the request record.
 * deactivate deregisters the micro service first and then the factory itself.
 */
package de.renmevio.nyssr.impl.web.dialog.addrole;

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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class C00306AddRoleFactory
  extends CTarget
  implements IService {

  /**
   * Supplies the namespace factory used in activate and the helper that registers and deregisters
   * the local micro service.
   */
  private final IDependencies mDependencies;

//---------------------------------------------------------------------------
  public C00306AddRoleFactory(@NotNull final IDependencies aDependencies) {
    super();
    mDependencies = aDependencies;

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordShowWebDialog.ID, this::asyncShowWebDialog);
  }

//---------------------------------------------------------------------------
  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    final IId nid = CIdFactory.fromObject("WebDialogAddRole_00306");
    final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "WebDialogAddRole_00306");
    // Registration only makes the factory a target. The micro service itself is registered in
    // asyncStartTarget.
    ns.getTargetRegistry().registerTarget(this);
  }

//---------------------------------------------------------------------------
  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    // Deregister our micro service
    mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
    // Deregister our target (self).
    deregisterTarget();
  }

//---------------------------------------------------------------------------
  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      // No further handling of the message.
      return false;
    }
    // register the nanos provided by our target
    registerMicroService();

    aEnvelope.setResultSuccess();

    return true;
  }

//---------------------------------------------------------------------------
  private boolean asyncShowWebDialog(@NotNull final CEnvelope aEnvelope,
    @NotNull final CRecord aRecord)
    throws
    CException {
    // An answer ?
    if (aEnvelope.isAnswer()) {
      // No further handling of the message.
      return false;
    }
    // Check the required message values
    final byte[] sessionToken = aEnvelope.getSessionToken();
    // All three required values are checked before any dialog target is created or registered.
    CUtilCheck.checkNotNull(sessionToken, "sessionToken missing");

    final CTargetAddress clientTargetAddress = CRecordShowWebDialog.getClientTargetAddress(aRecord, null);
    CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");

    final CTargetAddress ownerTargetAddress = CRecordShowWebDialog.getOwnerTargetAddress(aRecord, null);
    CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");

    // Each request gets a separate dialog target carrying that request's session token and
    // addresses, so concurrent dialogs do not share state.
    final C00306AddRole tgt = new C00306AddRole(sessionToken, clientTargetAddress, ownerTargetAddress);
    getTargetRegistry().registerTarget(tgt);

    // The new target's address is written into the request record, so the requester learns where
    // to send a dismiss request.
    CRecordShowWebDialog.setDialogTargetAddress(aRecord, tgt.getAddress());

    aEnvelope.setResultSuccess();

    return true;
  }

//---------------------------------------------------------------------------
  private void registerMicroService()
    throws
    CException {
    // ALL nanos provided by our target(s). Our target(s) handle(s) the given
    // records with destination CConstants.MICRO_SERVICE_ID.
    final List<CDescriptionOfRecord> nanos = new ArrayList<>();
    // The show-web-dialog record is the only record advertised, so it is the only request routed
    // here through the micro service.
    nanos.add(new CDescriptionOfRecord(CRecordShowWebDialog.ID, "Create and show the add role dialog"));

    mDependencies.getHelperForLocalMicroServices().registerMicroService(
      CConstants.MICRO_SERVICE_ID,
      "WebDialogAddRole_00306",
      nanos,
      CNodeId.getLocal().getId(),
      getAddress());
  }

}
