/*
 * Factory target that creates one login dialog target per show-dialog request. Activation creates
 * a namespace and registers the factory in its target registry. Once its start record arrives, the
 * factory announces a micro service offering the show-dialog record. Each request is validated,
 * turned into a C00100Login registered in the same registry, and answered with the new dialog's
 * address. Deactivation withdraws the micro service registrations for its address and then
 * deregisters the factory.
 */
package de.renmevio.nyssr.impl.web.dialog.login;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.web.dialog.login.CConstants;
import de.renmevio.nyssr.web.dialog.login.records.CRecordShowWebLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class C00100LoginFactory extends CTarget implements IService {


  private final IDependencies mDependencies;


  C00100LoginFactory(
      @NotNull final IDependencies aDependencies
  ) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordShowWebLoginDialog.ID, this::asyncShowLoginDialog);
  }

  @Override
  public void activate(
      @NotNull final IServiceRegistry aServiceRegistry)
    throws Exception
  {
    final INamespaceFactory nf = mDependencies.getNamespaceFactory();
    // The namespace id is derived from a fixed name, so every activation uses the same id.
    final IId nid = CIdFactory.fromObject("WebLogin");
    final INamespace ns = nf.createAndRegisterNamespace(nid, "WebLogin Namespace");
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(
      @NotNull final IServiceRegistry aServiceRegistry)
    throws Exception
  {
    // Micro services registered under this target's address are withdrawn before the target itself
    // is deregistered.
    mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
    deregisterTarget();
  }

  private boolean asyncStartTarget(
      @NotNull final CEnvelope aEnvelope,
      @NotNull final CRecord aRecord)
  throws CException{
    // Answers are declined; only the incoming start request triggers micro service registration.
    if(aEnvelope.isAnswer()){
      return false;
    }
    registerMicroService();
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncShowLoginDialog(
      @NotNull final CEnvelope aEnvelope,
      @NotNull final CRecord aRecord)
  throws CException{
    if(aEnvelope.isAnswer()){
      return false;
    }
    // Client address, owner address and parent widget id are mandatory, and each check throws when
    // its value is absent; the user id defaults to an empty string.
    final CTargetAddress clientTargetAddress = CRecordShowWebLoginDialog.getClientTargetAddress(aRecord, null);
    CUtilCheck.checkNotNull(clientTargetAddress, "clientTargetAddress missing");
    final CTargetAddress ownerTargetAddress = CRecordShowWebLoginDialog.getOwnerTargetAddress(aRecord, null);
    CUtilCheck.checkNotNull(ownerTargetAddress, "ownerTargetAddress missing");
    final String parentWidgetId = CRecordShowWebLoginDialog.getParentWidgetId(aRecord, null);
    CUtilCheck.checkNotNull(parentWidgetId, "parentWidgetId missing");
    final String userId = CRecordShowWebLoginDialog.getUserId(aRecord, "");
    final C00100Login tgt = new C00100Login(
        clientTargetAddress,
        ownerTargetAddress,
        parentWidgetId,
        userId);
    // The dialog is placed in the same target registry as the factory.
    getTargetRegistry().registerTarget(tgt);
    // The new dialog's address is written into the request record before the request is marked
    // successful, so the requester can address the dialog.
    CRecordShowWebLoginDialog.setDialogTargetAddress(aRecord, tgt.getAddress());
    aEnvelope.setResultSuccess();
    return true;
  }


  /**
   * Announces one nano service, the show-dialog record, under the dialog factory's micro service
   * id on the local node, served at this target's address.
   */
  private void registerMicroService() throws CException {
    final List<CDescriptionOfRecord> nanos = new ArrayList<>();
    nanos.add(new CDescriptionOfRecord(
        CRecordShowWebLoginDialog.ID,
        "Create and show a login dialog"));
    mDependencies.getHelperForLocalMicroServices().registerMicroService(
        CConstants.MICRO_SERVICE_ID,
        "Web Login Dialog Factory",
        nanos,
        CNodeId.getLocal().getId(),
        getAddress());
  }
}
