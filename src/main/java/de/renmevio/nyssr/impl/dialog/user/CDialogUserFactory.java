/*
 * Acts as a message target that registers itself in the remote skin namespace when activated, then
 * serves two requests. A start-target request registers the open-dialog and close-dialog records
 * as a local micro service. An open-dialog request creates a CMainTarget for that dialog,
 * registers it and writes its address into the request record. Deactivation first removes the
 * micro services registered at this target's address, then deregisters the target; both handlers
 * return false for answers without acting.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.dialog.user.CConstantsDialogUser;
import de.renmevio.nyssr.dialog.user.records.CRecordOpenDialogUser;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * This is the user dialog class factory. It creates a private target instance for each opened user dialog.
 */
class CDialogUserFactory extends CTarget implements IService {
  private static final ILogger LOG = CLoggerFactory.getLogger(CDialogUserFactory.class);

  /**
   * Provides the namespace factory and the local micro-service helper used here, and is handed to
   * every CMainTarget this factory creates.
   */
  private final IDependencies mDependencies;

  /**
   * Create a new instance.
   *
   * @param aDependencies  access to additional services.
   */
  CDialogUserFactory(@NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    LOG.debug("Module {} has been started.", "User Manager");

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordOpenDialogUser.ID, this::asyncOpenDialogUser);

    var namespaceFactory = mDependencies.getNamespaceFactory();
    // The namespace is created under the well-known remote skin id, and this factory becomes a
    // target in its registry, which gives it the address used below.
    var ns = namespaceFactory.createAndRegisterNamespace(CWellKnownNID.REMOTE_SKIN, "Remote UI");
    ns.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
    // Removes what registerMicroService registered under this address before the target itself is
    // deregistered.
    var helper = mDependencies.getHelperForLocalMicroServices();
    helper.deregisterMicroServices(getAddress());
    deregisterTarget();
    LOG.debug("Module {} has been removed.", "User Manager");
  }

  /**
   * Only requests are handled: the micro service is registered and true is returned, while an
   * answer returns false untouched.
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    registerMicroService();
    return true;
  }

  private boolean asyncOpenDialogUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // The record becomes a dialog DTO tied to this factory's address. Each request builds its own
    // CMainTarget, so two opens produce two separate targets.
    var dto = CUtilDialogHelper.convertRecordToDto(aEnvelope, aRecord, getAddress());
    LOG.debug("Start Dialog User instance for {}.", aEnvelope.getSender());
    var tgt = new CMainTarget(mDependencies, dto, aRecord);
    getTargetRegistry().registerTarget(tgt);
    // Stores the new target's address in the request record before the envelope is marked
    // successful.
    CRecordOpenDialogUser.setTargetAddress(aRecord, tgt.getAddress());
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Describes the open-dialog and close-dialog records and registers them under the user dialog
   * micro-service id, for the local node and this target's address.
   */
  private void registerMicroService() throws CException {
    var nanos = new ArrayList<CDescriptionOfRecord>();
    nanos.add(new CDescriptionOfRecord(CRecordOpenDialogUser.ID, "Open Dialog"));
    nanos.add(new CDescriptionOfRecord(CRecordCloseDialog.ID, "Close Dialog"));
    var helper = mDependencies.getHelperForLocalMicroServices();
    helper.registerMicroService(CConstantsDialogUser.MICRO_SERVICE_ID, "User Manager", nanos,
        CNodeId.getLocal().getId(), getAddress());
  }

}
