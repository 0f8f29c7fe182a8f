/*
 * Adds dialog lifecycle handling to a given target. initialize stores the target and the
 * widget-set file names, then installs handlers for start, close and remote-node removal. On
 * start, the target observes remote-node removals, the dialog's server context is created and
 * stored in the DTO, the JSON widget sets are pushed through that context, and an opened notice
 * goes to the dialog-monitor micro service. A dismiss listener later sends the matching closed
 * notice. A close request, or the removal of the client's or owner's node, deregisters the target.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogflavor;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.dialog.monitor.CConstantsDialogMonitor;
import de.renmevio.nyssr.remoteskin.dialog.monitor.records.CRecordNotifyDialogClosed;
import de.renmevio.nyssr.remoteskin.dialog.monitor.records.CRecordNotifyDialogOpened;
import de.renmevio.nyssr.remoteskin.model.EPlatformType;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CDialogFlavor implements IDialogFlavor {

    private final IDependencies mDependencies;
    private final CDialogDto mDialogDto;
    /**
     * Null until initialize runs, and every handler reads it, so initialize must come before the
     * target is started.
     */
    private CTarget mTarget;
    /**
     * Null or empty means no widget sets are pushed on start.
     */
    private @NotNull String[] mJsonFiles;

    CDialogFlavor(@NotNull final IDependencies aDependencies,
                  @NotNull final CDialogDto aDialogDto) {
        this.mDependencies = aDependencies;
        this.mDialogDto = aDialogDto;
    }

    @Override
    public void initialize(@NotNull final CTarget aTarget,
                           @NotNull final String[] aJsonFiles) {
        this.mTarget = aTarget;
        this.mJsonFiles = aJsonFiles;
        mTarget.addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        mTarget.addMessageHandler(CRecordCloseDialog.ID, this::asyncCloseDialog);
        mTarget.addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord)
    throws CException {
        final var address = mTarget.getAddress();
        // activate observation of remote nodes
        final var ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        // The assert only runs when assertions are enabled. Otherwise a null namespace fails with
        // a NullPointerException on the next line.
        assert ns != null;
        final var nsr = ns.getNanoServiceRegistry();
        // Subscribes this target's address, which is what routes node-removed notifications to
        // asyncNotifyRemoteNodeRemoved.
        nsr.addObserver(CRecordNotifyRemoteNodeRemoved.class, address, false);
        // create helper context object
        final var serverContext = mDependencies.getServerContextFactory().createContext(mDialogDto.getClientContext(), address.getNID());
        // Must happen before sendJsonFiles, which reads the server context back from the DTO to
        // push the widget sets.
        mDialogDto.setServerContext(serverContext);
        // send json
        sendJsonFiles();
        // register the dialog and set up the callback
        registerDialog();
        mTarget.getDismissListenerSupport().addListener(aDismissedObject -> {
            // Identity check: a dismissal of any other object reported through the same support
            // sends no closed notice.
            if (aDismissedObject == mTarget) {
                unregisterDialog();
            }
        });
        return true;
    }

    private boolean asyncNotifyRemoteNodeRemoved(@NotNull final CEnvelope aEnvelope,
                                                 @NotNull final CRecord aRecord) {
        // Answers to this notification are left unhandled.
        if (aEnvelope.isAnswer()) return false;
        // Yields null when the record carries no node. Then no result is set, but the envelope
        // still counts as handled.
        final var node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
        if (node != null) {
            final var isClientNode = mDialogDto.getClientContext().getTargetAddress().getNodeAddress().equals(node);
            final var isOwnerNode = mDialogDto.getOwnerAddress().getNodeAddress().equals(node);
            // Only the loss of the dialog's client node or owner node ends the dialog. Removals of
            // other nodes are just acknowledged with success.
            if (isClientNode || isOwnerNode) {
                mTarget.deregisterTarget();
            }
            aEnvelope.setResultSuccess();
        }
        return true;
    }

    private boolean asyncCloseDialog(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;
        mTarget.deregisterTarget();
        aEnvelope.setResultSuccess();
        return true;
    }

    protected void sendJsonFiles() throws CException {
        // Each name is loaded relative to this class and added in array order. All sets go out in
        // a single push after the loop, so a failing load throws before anything is pushed.
        if (mJsonFiles != null && mJsonFiles.length > 0) {
            final List<String> jsonList = new ArrayList<>();
            for (final var jsonName : mJsonFiles) {
                final var json = mDependencies.getWidgetSetLoader().loadJson(getClass(), jsonName);
                jsonList.add(json);
            }
            mDialogDto.getServerContext().pushWidgetSets(jsonList, null);
        }
    }

    @NotNull
    public CDialogDto getDialogDto() { return mDialogDto; }

    private void registerDialog() throws CException {
        // The session token is set only on the opened notice.
        final var env = CEnvelope.forMicroService(CConstantsDialogMonitor.MICRO_SERVICE_ID);
        env.setSessionToken(mDialogDto.getSessionToken());
        final var record = CRecordNotifyDialogOpened.create();
        // The dialog instance id is sent here and again in unregisterDialog, so the monitor can
        // pair the opened and closed notices.
        CRecordNotifyDialogOpened.setId(record, mDialogDto.getDialogInstanceId());
        CRecordNotifyDialogOpened.setDialogType(record, "DialogMonitor");
        CRecordNotifyDialogOpened.setClientContextAddress(record, mDialogDto.getClientContext().getTargetAddress());
        CRecordNotifyDialogOpened.setClientContextId(record, mDialogDto.getClientContext().getId());
        CRecordNotifyDialogOpened.setPlatformType(record, EPlatformType.SWING.name());
        CRecordNotifyDialogOpened.setParentWidgetId(record, mDialogDto.getParentWidgetId());
        mTarget.sendNotification(env, record);
    }

    private void unregisterDialog() throws CException {
        final var env = CEnvelope.forMicroService(CConstantsDialogMonitor.MICRO_SERVICE_ID);
        // The closed notice carries only the instance id that was sent when the dialog opened.
        final var record = CRecordNotifyDialogClosed.create();
        CRecordNotifyDialogClosed.setId(record, mDialogDto.getDialogInstanceId());
        mTarget.sendNotification(env, record);
    }

}
