/*
 * Publishes the password-change dialog as a micro service and creates one CMainTarget for each
 * open request. activate registers this object as a target in the remote-skin namespace, with
 * handlers for two records. The start message then registers the micro service. Each open-dialog
 * request becomes a dialog DTO, a newly registered target and a success answer. deactivate removes
 * the micro service registration before the target is deregistered.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.dialog.password.change.CConstantsDialogPasswordChange;
import de.renmevio.nyssr.dialog.password.change.records.CRecordOpenDialogPasswordChange;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CDialogPasswordChangeFactory extends CTarget implements IService {
  private static final ILogger LOG = CLoggerFactory.getLogger(CDialogPasswordChangeFactory.class);

  /**
   * Supplies the namespace factory and the micro service helper here, and is passed on to every
   * CMainTarget.
   */
  private final IDependencies mDependencies;

  CDialogPasswordChangeFactory(@NotNull final IDependencies aDependencies) {
    mDependencies = aDependencies;
  }
  
  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    LOG.debug("Module Dialog Password Change has been started.");
    
    // The handlers are added before the target is registered, so they are in place for the first
    // messages it receives.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordOpenDialogPasswordChange.ID, this::asyncOpenDialogPasswordChange);
    
    // Create namespace
    INamespaceFactory namespaceFactory = mDependencies.getNamespaceFactory();
    INamespace ns = namespaceFactory.createAndRegisterNamespace(CWellKnownNID.REMOTE_SKIN, "Remote UI");
    ns.getTargetRegistry().registerTarget(this);
  }
  
  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
    deregisterTarget();
    LOG.debug("Module {} has been removed.", "Dialog Password Change");
  }

  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    // Answers are left unhandled by returning false; only an incoming start request registers the
    // micro service.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    
    registerMicroService();
    return true;
  }
  
  private boolean asyncOpenDialogPasswordChange(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    CDialogDto dto = CUtilDialogHelper.convertRecordToDto(aEnvelope, aRecord, getAddress());
    
    LOG.debug("Start {} instance for {}.", "Dialog Password Change", aEnvelope.getSender());
    // Null when the record carries no user id; the handler then chooses its widget set by whether
    // this value is empty.
    String userId = CRecordOpenDialogPasswordChange.getUserId(aRecord, null);
    CMainTarget tgt = new CMainTarget(mDependencies, dto, userId);
    // Each request gets its own target, registered in the same registry as this factory.
    getTargetRegistry().registerTarget(tgt);
    // The new target's address is written into the request record before the request is marked
    // successful.
    CRecordOpenDialogPasswordChange.setAddressOfDialog(aRecord, tgt.getAddress());

    aEnvelope.setResultSuccess();
    return true;
  }
  
  private void registerMicroService() throws CException {
    List<CDescriptionOfRecord> nanos = new ArrayList<>();
    // Two records are advertised under the micro service id, tied to the local node and to this
    // target's address.
    nanos.add(new CDescriptionOfRecord(CRecordOpenDialogPasswordChange.ID, "Open Dialog"));
    nanos.add(new CDescriptionOfRecord(CRecordCloseDialog.ID, "Close Dialog"));
    
    mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstantsDialogPasswordChange.MICRO_SERVICE_ID,
        "Dialog Password Change", nanos, CNodeId.getLocal().getId(), getAddress());
  }
  
  @Override
  public void notifyTargetDeRegistered() {
    super.notifyTargetDeRegistered();
  }
}
