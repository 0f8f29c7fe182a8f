/*
 * Runs the dialog property editor's factory target: once activated it registers itself in the
 * remote skin namespace, and the start message that follows makes it register a micro-service for
 * opening and closing the dialog. Each open request is turned into a dialog DTO and a new
 * CMainTarget, which is registered as its own target and whose address is written back into the
 * request record. Deactivation removes the micro-service entries and then the target. All
 * collaborators come through the IDependencies passed in by the package starter.
 */
package de.renmevio.nyssr.impl.dialog.property.editor;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.dialog.property.editor.CConstantsDialogPropertyEditor;
import de.renmevio.nyssr.dialog.property.editor.records.CRecordOpenDialogPropertyEditor;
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
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CDialogFactory extends CTarget implements IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CDialogFactory.class);
    private final IDependencies mDependencies;

    CDialogFactory(
        @NotNull IDependencies aDependencies
    ) {
        mDependencies = aDependencies;
        // Handlers are bound in the constructor so they are in place before activate registers the
        // target and messages can reach it.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordOpenDialogPropertyEditor.ID, this::asyncOpenDialogPropertyEditor);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        LOG.debug("Module {} has been started.", "Dialog Property Editor");
        // register target
        INamespaceFactory namespaceFactory = mDependencies.getNamespaceFactory();
        // The factory target is placed in the target registry of the remote skin namespace, so
        // requests addressed there reach its handlers.
        INamespace ns = namespaceFactory.createAndRegisterNamespace(CWellKnownNID.REMOTE_SKIN, "Remote UI");
        ns.getTargetRegistry().registerTarget(this);
    }

    /**
     * Micro-service entries registered under this target's address are removed while the target is
     * still registered, and only then is the target deregistered.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // de-register microservice
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        // de-register target
        deregisterTarget();
        LOG.debug("Module {} has been removed.", "Dialog Property Editor");
    }

    //------------------------------------------------------------------------------------------------------------------
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // started now; don't need to handle CANCEL or ANSWER messages
		if (aEnvelope.isAnswer()) { return false; }
        // create micro-service(s)
		registerMicroService();
        // done
        return true;
    }

    /**
     * Answers are declined with false. For a request, the DTO is built from the envelope, the
     * record and this factory's address, and a CMainTarget is created and registered in the same
     * registry as this factory. Its address is stored in the incoming record before the envelope
     * is marked successful.
     */
    private boolean asyncOpenDialogPropertyEditor(
            @NotNull CEnvelope aEnvelope,
            @NotNull CRecord aRecord
    ) throws CException {
        // started now; don't need to handle CANCEL or ANSWER messages
		if (aEnvelope.isAnswer()) { return false; }
        // create dialog instance
        CDialogDto dto = CUtilDialogHelper.convertRecordToDto(aEnvelope, aRecord, getAddress());
        // start Dialog known as {CMainTarget}
        LOG.debug("Start Dialog User instance for {}.", aEnvelope.getSender());
        ITarget tgt = new CMainTarget(mDependencies, dto, aRecord);
        // register dynamic target
        getTargetRegistry().registerTarget(tgt);
        // return UI user the address of {CMainTarget}
        CRecordOpenDialogPropertyEditor.setTargetAddress(aRecord, tgt.getAddress());
        // done
        aEnvelope.setResultSuccess();
        return true;
    }

    //------------------------------------------------------------------------------------------------------------------
    private void registerMicroService() throws CException {
        // Two records are described, opening and closing the property editor dialog; they are
        // registered under the module's micro-service id on the local node with this target's
        // address.
        List<CDescriptionOfRecord> nanos = new ArrayList<>();
        nanos.add(new CDescriptionOfRecord(CRecordOpenDialogPropertyEditor.ID, "Open Dialog Property Editor"));
        nanos.add(new CDescriptionOfRecord(CRecordCloseDialog.ID, "Close Dialog"));
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstantsDialogPropertyEditor.MICRO_SERVICE_ID, "Dialog Property Editor", nanos, CNodeId.getLocal().getId(), getAddress());
    }

}
