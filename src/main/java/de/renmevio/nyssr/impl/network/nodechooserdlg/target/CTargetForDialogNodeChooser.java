/*
 * Bridges the message system to a dialog service: on activation it looks up the name database, the
 * node chooser dialog and the transport target registry, then registers itself as a target. The
 * constructor wires two record handlers. On the start record it names its own address and the
 * notify-chosen record id and begins observing choose-node records. On each choose-node record it
 * passes the title, modality, parent window and sender address to the dialog. Activation must run
 * before either handler, because both use the services it stores.
 */
package de.renmevio.nyssr.impl.network.nodechooserdlg.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.network.nodechooserdlg.IDialogNodeChooser;
import de.renmevio.nyssr.network.nodechooserdlg.records.CRecordNetworkChooseNode;
import de.renmevio.nyssr.network.nodechooserdlg.records.CRecordNetworkNotifyNodeChosen;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of the target and service activation and creation to listen for record.
 * This service will do nothing more if message is received but to trigger the external IDialogNodeChooser.
 */
final class CTargetForDialogNodeChooser
        extends CTarget
        implements IService {

    /**
     * Selects the registry serving the transport network; getDependencies declares the dependency
     * with this filter and activate fetches the registry with it, so both must stay in step.
     */
    private final static String FILTER = "nid=TRANSPORT";
    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForDialogNodeChooser.class);

    private IDialogNodeChooser mChooser;
    private INameDb mNameDb;

    CTargetForDialogNodeChooser() {

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkChooseNode.ID, this::asyncChooseNode);
    }

    public static void getDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(INameDb.class);
        aDependencyList.add(IDialogNodeChooser.class);
        aDependencyList.add(ITargetRegistry.class, FILTER);
    }


    /**
     * Activate the service: fetch the required services and register this target.
     *
     * @throws Exception provoke error.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        LOG.debug("Activate {}", getClass().getSimpleName());
        mNameDb = aServiceRegistry.getService(INameDb.class);
        mChooser = aServiceRegistry.getService(IDialogNodeChooser.class);
        ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
        // The assert only runs when assertions are enabled; otherwise a missing registry fails on
        // the next line with a NullPointerException.
        assert tr != null;
        tr.registerTarget(this);
    }


    private boolean asyncChooseNode(CEnvelope aEnvelope, final CRecord aRecord) {

        // Absent fields fall back to modal, no parent and the title "Choose Node"; the envelope
        // sender is passed on as the owner.
        boolean modal = CRecordNetworkChooseNode.getModal(aRecord, true);
        Object parent = CRecordNetworkChooseNode.getParentWindow(aRecord, null);
        String title = CRecordNetworkChooseNode.getTitle(aRecord, "Choose Node");
        CTargetAddress owner = aEnvelope.getSender();

        // A null parent takes the Frame overload, since casting null to Frame is legal. Frame and
        // Dialog are both Window subclasses, so they are tested before Window to reach their more
        // specific overloads. Any other object, for example a String, ends in INVALID_ARGUMENT.
        if (parent == null || parent instanceof Frame) {
            mChooser.showDialog((Frame) parent, title, modal, owner);
            aEnvelope.setResultSuccess();
        } else if (parent instanceof Dialog) {
            mChooser.showDialog((Dialog) parent, title, modal, owner);
            aEnvelope.setResultSuccess();
        } else if (parent instanceof Window) {
            mChooser.showDialog((Window) parent, title, modal, owner);
            aEnvelope.setResultSuccess();
        } else {
            aEnvelope.setResult(CResultCode.INVALID_ARGUMENT, "Invalid parent.");
        }
        // True is returned in every branch; a bad parent is reported through the envelope result,
        // not the return value.
        return true;
    }

    private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {
        mNameDb.getTargetAddressDatabase().putName(getAddress(), "NodeChooser");
        mNameDb.getRecordIdDatabase().putName(CRecordNetworkNotifyNodeChosen.ID, "NotifyNodeIdChosen");
        CRecordHelper.addObserver(CRecordNetworkChooseNode.class, this, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Deactivate the service.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        deregisterTarget();
    }
}
