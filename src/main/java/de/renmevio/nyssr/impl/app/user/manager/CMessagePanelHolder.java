/*
 * Manages the message history panel for one app instance. show sends an open request to the
 * message panel microservice under the app's session token, while the panel's own address must be
 * set later through setAddress. Messages and the close request are sent as notifications to that
 * address only while it is known. deactivate closes the panel and drops its references, so the
 * holder cannot be used afterwards.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.message.panel.records.CRecordOpenDialogMessagePanel;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilUuid;

import org.jetbrains.annotations.NotNull;

class CMessagePanelHolder {
    private static final ILogger LOG = CLoggerFactory.getLogger("app.user.manager");

    private ILocalAppContext mLocalAppContext;
    private ITarget mTarget;

    /**
     * This stays null until setAddress is called, and close sets it back to null.
     */
    private CTargetAddress mAddress;

    CMessagePanelHolder(@NotNull ILocalAppContext aLocalAppContext, @NotNull ITarget aTarget) {
        mLocalAppContext = aLocalAppContext;
        mTarget = aTarget;
    }

    void setAddress(CTargetAddress aAddress) {
        mAddress = aAddress;
    }

    /**
     * Close the message panel.
     */
    private void close() throws CException {
        if (mAddress != null) {
            CEnvelope env = CEnvelope.forSingleTarget(mAddress);
            CRecord record = CRecordCloseDialog.create();
            mTarget.sendNotification(env, record);
            // Clearing the address makes a second close, or a later deactivate, send nothing.
            mAddress = null;
        }
    }

    void deactivate() throws CException {
        close();
        mTarget = null;
        mLocalAppContext = null;
    }

    void sendAddMessageToHistory(@NotNull String aText) {
        // Text sent before the panel address is known, or after close, is dropped silently.
        if (mAddress != null) {
            try {
                CEnvelope env = CEnvelope.forSingleTarget(mAddress);
                CRecord rec = CRecordAddMessages.create();
                CRecordAddMessages.setMessages(rec, new String[]{ aText });
                mTarget.sendNotification(env, rec);
            } catch (CException aE) {
                // Send failures are only logged, so callers never see them.
                LOG.error("Couldn't send Message {}", aText);
            }
        }
    }

    void show(@NotNull CWidgetId aParentWidgetId) throws CException {
        CEnvelope env = CEnvelope.forMicroService(de.renmevio.nyssr.message.panel.CConstants.MESSAGE_HISTORY_PANEL);
        env.setSessionToken(CUtilUuid.toByteArray(mLocalAppContext.getApplicationContext().getSessionToken()));
        IRemoteSkinClientContext clientContext = mLocalAppContext.getClientContext();

        CRecord record = CRecordOpenDialogMessagePanel.create();
        CRecordOpenDialogMessagePanel.setPanelType(record, 400);
        CRecordOpenDialogMessagePanel.setCenterDlgAbove(record, aParentWidgetId);
        // The open request is enriched with the client context and parent widget, and it asks for
        // the panel to be centered above the parent widget.
        CUtilDialogHelper.enrichOpenDialogRecord(record, clientContext, aParentWidgetId);

        mTarget.sendRequest(env, record);
    }
}
