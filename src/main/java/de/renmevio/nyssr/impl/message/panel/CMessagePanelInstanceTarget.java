package de.renmevio.nyssr.impl.message.panel;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.message.panel.records.CRecordClear;
import de.renmevio.nyssr.message.panel.records.CRecordCloseDialog;
import de.renmevio.nyssr.message.panel.records.CRecordShowDialog;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialog.CBasicDialog;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.awt.Color;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is a dialog, which shows a Message Label whreas you can append any text
 * and should every time click the Label to show the message history dialog.
 * 
 */
class CMessagePanelInstanceTarget
extends CBasicDialog {
    /**
     * Class-Logger.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger("dialog.messagepanel");

    /**
     * Widget set files for the message panel (400) and the history dialog (401); the UI mounts
     * sets with these prefixes.
     */
    private final static String[] JSON = { 
            "/json/400_MessagePanel.json",
            "/json/401_DlgMessageHistory.json",
    };

    /**
     * The same id names the timer and its message handler, so a timer expiry is delivered to
     * asyncTimer.
     */
    private static final IId TIMER_ID = CIdFactory.fromObject("MsgPanelTimer");

    /**
     * Member: The Dependencies.
     */
    private final IDependencies mDependencies;

    /**
     * The Model
     */
    private final CMessagePanelInstanceModel mModel;
    
    /**
     * The User Interface.
     */
    private CMessagePanelInstanceUi mUi;

    /**
     * The constructor.
     * 
     * @param aDependencies are this application's dependencies.
     * @param aDialogDto is the wrapper for all values to define the instance's parent and owner.
     * @param aPreferences is the application's preferences.
     * @param aPanelType is the panel id
     * @param aCenterAbove is the widget to center this instance above. If null, this instance
     *        is centered above its parent widget
     * @param aBackground the color, to set the panels backgound to. null means, do not set
     * @param aForeground the color, to set the panels foreground to. null means, do not set
     */
    CMessagePanelInstanceTarget(
            @NotNull IDependencies aDependencies,
            @NotNull CDialogDto aDialogDto,
            @NotNull Preferences aPreferences,
            int aPanelType,
            CWidgetId aCenterAbove,
            @Nullable Color aBackground, @Nullable Color aForeground) {
        super(aDependencies.getNamespaceRegistry(),
            aDependencies.getServerContextFactory(),
            aDependencies.getWidgetSetLoader(),
            aDialogDto);

        mDependencies = aDependencies;
        // Defaults: the label clears 2000 ms after the last message, and the zero-width space is
        // used rather than hiding.
        long timerDelay = aPreferences.getLong("timer.message.ms", 2000L);
        boolean hideOnNoMessage = aPreferences.getBoolean("hide.on.no.message", false);

        mModel = new CMessagePanelInstanceModel(
                aDialogDto,
                aCenterAbove,
                aPreferences,
                aPanelType,
                hideOnNoMessage,
                timerDelay);
        // The colors are kept in the model and are applied only once widget set 400 has been
        // mounted.
        mModel.setBackground(aBackground);
        mModel.setForeground(aForeground);
        
        addMessageHandler(TIMER_ID, this::asyncTimer);
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddMessages.ID, this::asyncAddMessages);
        addMessageHandler(CRecordClear.ID, this::asyncClear);
        addMessageHandler(CRecordShowDialog.ID, this::asyncShowDialog);
        addMessageHandler(CRecordCloseDialog.ID, this::asyncCloseDialog);
    }

    /**
     * The record CRecordStartTarget has arrived: Initialize this target by mounting
     * the user interface.
     * 
     * @param aEnvelope is the currently processed envelope.
     * @param aRecord is the CRecordStartTarget-record.
     * @return true.
     * @throws CException on every error
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    throws CException {
        if(aEnvelope.isAnswer()) {return false;}
        LOG.info("Start Preset Target");
        
        // mUi is created only here, so the add, clear, show and close handlers depend on the start
        // record having been processed.
        super.startTarget(aEnvelope, aRecord);
        
        // create a user interface and mount widgets
        mUi = new CMessagePanelInstanceUi(mModel);
        mUi.mountWidgetSet400();
        
        aEnvelope.setResultSuccess();
        return true;
    }

    @SuppressWarnings("unused")
	private boolean asyncDismissInstance(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {return false;}

        dismiss();
        aEnvelope.setResultSuccess();
        return true;
    }
    
    private boolean asyncAddMessages(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {return false;}
        
        // A record without messages still succeeds; each message goes through addMessage, so each
        // one restarts or extends the timer.
        String[] messages = CRecordAddMessages.getMessages(aRecord, null);
        
        if (messages != null) {
            for(String message : messages) {
                addMessage(message);
            }
        }
        
        aEnvelope.setResultSuccess();
        return true;
    }
    
    private boolean asyncClear(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {return false;}
        
        mUi.clear();
        
        aEnvelope.setResultSuccess();
        return true;
    }
    
    private boolean asyncCloseDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {return false;}
        
        mUi.sendCloseDialog();
        
        aEnvelope.setResultSuccess();
        return true;
    }
    
    @Override
    protected String[] getJsonFiles() {
        return JSON;
    }

    /*
     * Handles a request to show the message history dialog.
     */
    private boolean asyncShowDialog(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if(aEnvelope.isAnswer()) {return false;}
        mUi.showHistory();
        aEnvelope.setResultSuccess();
        return true;
    }
    
    private boolean asyncTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // The handle is reset first so isTimerRunning is false. The empty message goes through the
        // model directly, not addMessage, so it does not start a new timer.
        mModel.setTimerHandle(0);
        mModel.addEmptyMessage();
        mUi.notifyMessageAdded();

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Dismiss this target: stop the timer if running, deregister from target registry.
     */
    private void dismiss() {
        // The timer is stopped before deregistering, so no expiry is sent to a target that is
        // gone.
        stopTimer();
        deregisterTarget();
    }

    /**
     * Start the timer. If the timer is not running yet, create and start it.
     * If it's running, push timeout out.
     */
    private void startTimer() {
        // With a 2000 ms delay, messages at 0 ms and 1500 ms leave the label cleared at about 3500
        // ms, because the second message resets the running timer.
        if (!mModel.isTimerRunning()) {
            long timerHandle = mDependencies.getTimerManager().createAndStartTimer(
                TIMER_ID, getAddress(), mModel.getTimerDelay(), false, null);
            
            mModel.setTimerHandle(timerHandle);
        }
        else {
            mDependencies.getTimerManager().resetTimer(mModel.getTimerHandle());
        }
    }
    
    /**
     * Stop the timer, if running.
     */
    private void stopTimer() {
        if (mModel.isTimerRunning()) {
            mDependencies.getTimerManager().dismissTimer(mModel.getTimerHandle());
            mModel.setTimerHandle(0);
        }
    }

    /**
     * Add a message, update display.
     * 
     * @param aMessage is the message to append
     */
    void addMessage(@NotNull String aMessage) {
        // The model is updated first so the UI and the isEmpty check both see the new message. A
        // real message starts or extends the timer; the empty marker stops it.
        mModel.addMessage(aMessage);
        mUi.notifyMessageAdded();
        if (!mModel.isEmpty()) {
            startTimer();
        }
        else {
            stopTimer();
        }
    }
    
}
