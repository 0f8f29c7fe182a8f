package de.renmevio.nyssr.impl.message.panel;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class has the knowledge and provides accessors about the CMessagePanel modell.
 * 
 */
class CMessagePanelInstanceModel {
    /**
     * Class-Logger.
     */
    private final static ILogger LOG = CLoggerFactory.getLogger("dialog.messagepanel");

    /**
     * Zero-width space: used as the empty message when the label should stay shown but look blank.
     */
    private final static String INVISIBLE_SPACE = "\u200B";

    /**
     * Static, so all panels share one counter; the first instance gets "1", and being atomic,
     * concurrent instances still get distinct ids.
     */
    private static final AtomicInteger mNextInstance = new AtomicInteger(0);
    private final CDialogDto mDialogDto;
    private final long mTimerDelay;
    private final String mEmptyMessage;
    /**
     * Every non-empty message is kept; only the UI's clear empties this list.
     */
    private final List<String> mMessageHistory = new ArrayList<>();
    /**
     * Holds at most one entry, because addMessage drops the oldest entry before adding a new one.
     */
    private final List<String> mDisplayedText = new LinkedList<>();
    private final CWidgetId mCenterAbove;
    private final Preferences mPreferences;
    private final int mPanelType;
    /**
     * 0 is reserved to mean that no timer is running.
     */
    private long mTimerHandle = 0;
    private boolean mHistoryVisible = false;
    /**
     * Two rows by default; panel type 400 uses one.
     */
    private int mRows = 2;
    private Color mBackground;
    private Color mForeground;
    

    /**
     * The constructor
     * 
     * @param aPreferences is the preferences
     * @param aPanelType is the type, for example 400
     * @param aHideOnNoMessage means, that the label is not shown, as long as no message is posted.
     * @param aTimerDelay is the delay in milliseconds, after that the lable is hidden again
     */
    CMessagePanelInstanceModel(
        @NotNull CDialogDto aDialogDto,
        @Nullable CWidgetId aCenterAbove,
        @NotNull Preferences aPreferences,
        int aPanelType,
        boolean aHideOnNoMessage,
        long aTimerDelay) {
        mDialogDto = aDialogDto;
        mCenterAbove = aCenterAbove;
        mPreferences = aPreferences;
        mPanelType = aPanelType;
        
        if (mPanelType == 400) {
            mRows = 1;
        }
        
        // With hiding, the empty message is "", so the label shows nothing; otherwise it is the
        // zero-width space.
        mEmptyMessage = aHideOnNoMessage ? "" : INVISIBLE_SPACE;
        mTimerDelay = aTimerDelay;
    }

    List<String> getMessageHistory() {
        return mMessageHistory;
    }
    
    /**
     * Returns a list of the texts for the label to display.
     * Get this list and build your text, the way you want it from the strings stored
     * in the list.
     * 
     * @return a list of the texts for the label to display.
     */
    List<String> getDisplayedText() {
        return mDisplayedText;
    }
    
    /**
     * Instantiate independant WidgetSets for every instance of the MessagePanel.
     * Then widgets are addressable, which otherwise you wouldn't, once you
     * build your own dialog and this panelInstance in a composite.
     * 
     * @return an instance ID as a String
     */
    String getNextInstance() {
        // The result becomes the suffix of both widget set ids of one panel.
        return Integer.toString(mNextInstance.incrementAndGet());
    }
    
    void addMessage(@NotNull String aMessage) {
        // The empty marker is displayed but never stored in the history, so timer clears leave no
        // blank history entries. A posted "" is still recorded when the marker is the zero-width
        // space.
        if (!mEmptyMessage.equals(aMessage)) {
            LOG.debug("MessagePanel: {}", aMessage);
            mMessageHistory.add(aMessage);
        }
        
        if (!mDisplayedText.isEmpty()) {
            mDisplayedText.remove(0);
        }
        
        mDisplayedText.add(aMessage);
    }
    
    void addEmptyMessage() {
        addMessage(mEmptyMessage);
    }
    
    /**
     * True for an empty display or one holding only the empty marker; the target uses this to
     * decide whether to start or stop the timer.
     */
    boolean isEmpty() {
        for(String text: mDisplayedText) {
            if (!mEmptyMessage.equals(text)) {
                return false;
            }
        }
        
        return true;
    }
    
    boolean isHistoryVisible() {
        return mHistoryVisible;
    }

    void setHistoryVisible(boolean aHistoryVisible) {
        mHistoryVisible = aHistoryVisible;
    }

    /**
     * The number of rows displayed in the label.
     * 
     * @return the number of rows displayed in the label.
     */
    int getRows() {
        return mRows;
    }

    /**
     * Sets the number of rows displayed in the dialog.
     * 
     * @param aRows is the number of rows displayed in the dialog.
     */
    void setRows(int aRows) {
        mRows = aRows;
    }

    /**
     * The panel type, 400 by now
     * 
     * @return 400
     */
    int getPanelType() {
        return mPanelType;
    }

    /**
     * The parent widget to mount this dialog in.
     * 
     * @return the parent widget to mount this dialog in.
     */
    @NotNull CWidgetId getParentWidgetId() {
        return mDialogDto.getParentWidgetId();
    }
    
    /**
     * The timer-delay, the time to wait, until the label
     * is cleared again and the board stays empty (maybe). 
     * 
     * @return the delay in ms to clear the message label again
     */
    long getTimerDelay() {
        return mTimerDelay;
    }
    
    /**
     * The timer handle.
     * 
     * @return the timer handle, while timer is running, else 0
     */
    long getTimerHandle() {
        return mTimerHandle;
    }
    
    /**
     * set the timer handle. set to 0 to indicate, that no timer is running.
     * 
     * @param aTimerHandle is the timer handle
     */
    void setTimerHandle(long aTimerHandle) {
        mTimerHandle = aTimerHandle;
    }
    
    /**
     * indicates, that the timer is currently running.
     * 
     * @return true, if the timer is currently running.
     */
    boolean isTimerRunning() {
        // Depends on the timer manager never returning 0 as a real handle.
        return mTimerHandle != 0;
    }

    /**
     * The dialog's context.
     * 
     * @return the dialog's context.
     */
    @NotNull IRemoteSkinClientContext getClientContext() {
        return mDialogDto.getClientContext();
    }

    /**
     * returns the preferences object
     * 
     * @return the preferences object
     */
    Preferences getPreferences() {
        return mPreferences;
    }

    /**
     * returns the widget, the instance of the message panel shall be aligned center above. 
     * If this widget is null, the instance of the message panel shall be aligned center above 
     * its parent widget.
     * 
     * @return the the widget, the instance of the message panel shall be aligned center above
     */
    public CWidgetId getCenterAbove() {
        return mCenterAbove;
    }

    /**
     * returns the color the panel's background shall set to.
     * null means do not change it.
     * 
     * @return the color's background
     */
    public Color getBackground() {
        return mBackground;
    }

    public void setBackground(Color aBackground) {
        mBackground = aBackground;
    }

    /**
     * returns the color the panel's foreground shall set to.
     * null means do not change it.
     * 
     * @return the color's foreground
     */
    public Color getForeground() {
        return mForeground;
    }

    public void setForeground(Color aForeground) {
        mForeground = aForeground;
    }

    @NotNull
    CDialogDto getDialogDto() {
        return mDialogDto;
    }
    
}
