/*
 * Builds preset dialogs on request. Once activated, the factory registers itself as a target in
 * the remote-skin namespace and handles two record types. A start-target request registers a micro
 * service that offers the open-dialog-preset record. An open-dialog-preset request creates and
 * registers a new CPresetTarget, passes it to addDialog, writes the target's address back into the
 * record and marks the envelope as successful. Deactivation removes the micro service at this
 * factory's address, then deregisters the factory target.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.dialog.preset.CConstantsDialogPreset;
import de.renmevio.nyssr.dialog.preset.records.CRecordOpenDialogPreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialogFactory;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CDialogPresetFactory extends CBasicDialogFactory {
    private static final ILogger LOG = CLoggerFactory.getLogger("dialog.preset");

    private final IDialogPresetDependencies mDependencies;

    CDialogPresetFactory(@NotNull IDialogPresetDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        LOG.debug("Module DialogPreset has been started.");
        // Both handlers are attached before the factory registers itself in the namespace below,
        // so the target is fully wired when it joins the registry.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordOpenDialogPreset.ID, this::asyncOpenDialogPreset);
        // getServiceOrThrow throws if no namespace factory is registered, so activation stops
        // before any namespace is created.
        INamespaceFactory namespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
        INamespace ns = namespaceFactory.createAndRegisterNamespace(CWellKnownNID.REMOTE_SKIN, "Remote UI");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Uses the same address that registerMicroService passed at registration, so the entry
        // created on a start-target request is the one removed.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(this.getAddress());
        deregisterTarget();
        LOG.debug("Module DialogPreset has been removed.");
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Answers are declined with false. Only a request registers the micro service.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        registerMicroService();
        return true;
    }

    private boolean asyncOpenDialogPreset(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // If checkStartDialog throws, the exception propagates and no target is created or
        // registered.
        CDialogDto dto = checkStartDialog(aEnvelope, aRecord);
        LOG.debug("Start Dialog Preset instance for {}.", aEnvelope.getSender());
        CPresetTarget tgt = new CPresetTarget(mDependencies, dto, aRecord);
        // The target is registered and added as a dialog before its address is written into the
        // record, so the address sent back names a target that already exists.
        this.getTargetRegistry().registerTarget(tgt);
        addDialog(tgt);
        CRecordOpenDialogPreset.setTargetAddress(aRecord, tgt.getAddress());
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Advertises exactly one record description, the open-dialog-preset record, bound to the local
     * node id and this factory's address, where activate attached the matching handler.
     */
    private void registerMicroService() throws CException {
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordOpenDialogPreset.ID, "Show Dialog"));
        mDependencies.getHelperForLocalMicroServices().registerMicroService(
                CConstantsDialogPreset.MICRO_SERVICE_ID,
                "Preset Dialog",
                nanos,
                CNodeId.getLocal().getId(),
                getAddress());
    }

    @Override
    protected @NotNull String getDialogName() {
        return "Preset";
    }

    @Override
    protected @NotNull ILogger getLogger() {
        return LOG;
    }

}
