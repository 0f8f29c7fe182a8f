/*
 * Builds and drives the remote widgets for one message panel instance: a label in widget set 400
 * that shows the current displayed text, and a history dialog in widget set 401 that lists every
 * recorded message, newest first. The constructor creates widget set ids unique to this instance
 * and wires listeners: a click on the label opens the history, while closing the window or
 * pressing ESC in the list closes it. Mounting is asynchronous, so colors are applied and the list
 * is filled only in the mount callbacks. All message state lives in the shared model, and each
 * change ends with sendUpdate to push it to the client.
 */
package de.renmevio.nyssr.impl.message.panel;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IKeyPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMouseListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps no message state itself; history, displayed text, rows and the history-visible flag are
 * read from and written to the model.
 */
class CMessagePanelInstanceUi {
    /**
     * Class-Logger.
     */
    private final static ILogger LOG = CLoggerFactory.getLogger("dialog.messagepanel");

    private final IWidgetApi mApi;
    private final CMessagePanelInstanceModel mModel;
    
    // from the preference:
    // false -> nach oben
    // true -> nach unten
    private final boolean mScrollDirectionDown;
    
    // the message panel with its label
    private final CWidgetSetId mWs400;
    private final CWidgetId mLabelMessageHistory;

    // the history dialog, unmounted when the user closes it or presses ESC
    private final CWidgetSetId mWs401;
    private final CWidgetId mDialogHistory;
    private final CWidgetId mIdHistoryList;
    
    /**
     * Class constructor.
     * 
     * @param aModel is the model of this instance.
     */
    CMessagePanelInstanceUi(@NotNull CMessagePanelInstanceModel aModel) {
        mModel = aModel;
        // A missing preference counts as true (downward), which controls the row order used by
        // update.
        mScrollDirectionDown = mModel.getPreferences().getBoolean("scroll.direction", true);

        mApi = mModel.getDialogDto().getServerContext().getWidgetApi();

        // The instance counter is static in the model, so each panel gets distinct widget set ids,
        // for example "1" for the first panel and "2" for the second.
        String instance = mModel.getNextInstance();
        mWs400 = CWidgetSetId.create("@400_MessagePanel", instance);
        mLabelMessageHistory = CWidgetId.create("#400_Label_Message", mWs400);
        
        // Repeated clicks are harmless, because showHistory mounts the dialog only while the
        // visibility flag is false.
        mApi.addListener(mLabelMessageHistory, (IMouseListener)(aEvent) -> showHistory());

        mWs401 = CWidgetSetId.create("@401_MsgHistoryDialog", instance);
        mDialogHistory = CWidgetId.create("#401_Dialog", mWs401);
        
        // Closing the window and pressing ESC in the list both end in sendCloseDialog, which also
        // resets the visibility flag.
        mApi.addListener(mDialogHistory, (IWindowClosingListener)(aEvent) -> sendCloseDialog());
        
        
        mIdHistoryList = CWidgetId.create("#401_List", mWs401);
        
        mApi.addListener(mIdHistoryList, (IKeyPressedListener)(aEvent) -> {
            if (aEvent.getCode() == 27) { // ESC
                sendCloseDialog();
            }
        });
    }
    
    private void mountWidgetSet401() {
        IRemoteSkinServerContext context = mModel.getDialogDto().getServerContext();
    	// The dialog is only requested here; filling, sizing, centering and showing happen in
    	// widgetSet401Mounted once the client has mounted it.
    	context.mountWidgetSet(mWs401, mLabelMessageHistory, null, this::widgetSet401Mounted);
    	context.sendUpdate();
    }
    
    private void widgetSet401Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        // The callback ignores any other widget set id.
        if (mWs401.equals(aWidgetSetId)) {
        	sendListData();
        	// The dialog is packed after the list content is set, then centered above centerAbove
        	// or, if that is null, above the parent widget, and made visible last.
        	mApi.pack(mDialogHistory);
        	CWidgetId above = mModel.getCenterAbove();
        	if (above == null) {
        	    above = mModel.getParentWidgetId();
        	}
        	mApi.centerWidget(mDialogHistory, above);
        	mApi.setVisible(mDialogHistory, true);
        	mModel.getDialogDto().getServerContext().sendUpdate();
        }
    }
    
    void sendCloseDialog() {
        IRemoteSkinServerContext context = mModel.getDialogDto().getServerContext();
        context.unmountWidget(mDialogHistory);
        context.sendUpdate();
        // Resetting the flag lets the next showHistory mount the dialog again.
        mModel.setHistoryVisible(false);
	}

	void sendListData() {
    	CEventListContent eventListContent = new CEventListContent();
        
        // The history is copied before reversing, so the model's list keeps its order; for example
        // [a, b, c] is shown as c, b, a.
        List<String> history = new ArrayList<>(mModel.getMessageHistory());
        Collections.reverse(history);
        for(String text:history) {
            CEventLabelItem item = new CEventLabelItem(text);
            item.getAttributes().setValue(text);
            eventListContent.add(item);
        }
        
        mModel.getDialogDto().getServerContext().getWidgetApi().setListContent(mIdHistoryList, eventListContent);
	}

    private void updateLabel(String aText) {
        mApi.setText(mLabelMessageHistory, aText);
        mModel.getDialogDto().getServerContext().sendUpdate();
    }

    void sendUpdate() {
        mModel.getDialogDto().getServerContext().sendUpdate();
    }
    
    /**
     * Mount the WidgetSet that we need.
     */
    void mountWidgetSet400() {
        // Only panel type 400 mounts anything; for other types no label exists.
        if (mModel.getPanelType() == 400) {
        	mModel.getDialogDto().getServerContext()
                .mountWidgetSet(mWs400, mModel.getParentWidgetId(), "#400_Label_Message", this::notify400mounted);
        	mModel.getDialogDto().getServerContext().sendUpdate();
        }
    }


    void showHistory() {
        if (!mModel.isHistoryVisible()) {
            mountWidgetSet401();
            // The flag is set as soon as the mount is requested, before the callback runs, so a
            // second click in between does not mount a second dialog.
            mModel.setHistoryVisible(true);
        }
    }

    private void update() {
        List<String> displayedText = mModel.getDisplayedText();
        StringBuilder sb = new StringBuilder();
        
        int rows = mModel.getRows();
        // For example, with rows 2, downward reads indices 1 then 0, and upward reads 0 then 1;
        // with rows 1 both read index 0.
        for(int i = 0; i < rows; i++) {
            int index;
            if (mScrollDirectionDown) {
                // nach unten
                index = rows-1 -i;
            }
            else {
                // nach oben
                index = i;
            }
            // rows without a message (e.g. after clear) stay empty
            String text = index < displayedText.size() ? displayedText.get(index) : "";

            // Separators go only between rows, so a single row produces no CRLF.
            if (i > 0) {
                sb.append(CUtilString.CRLF);
            }
            sb.append(text);
        }
        
        updateLabel(sb.toString());
    }

    void clear() {
        // Both lists are emptied, so update fills every row with an empty string; with one row the
        // label becomes blank.
        mModel.getMessageHistory().clear();
        mModel.getDisplayedText().clear();
        update();
    }

    void notifyMessageAdded() {
        update();
        // The label is always refreshed, but the history list is resent only while the dialog is
        // open.
        if (mModel.isHistoryVisible()) {
            sendListData();
            sendUpdate();
        }
    }

    /**
     * Colors can be applied only once the label exists; a null color leaves the default, and an
     * update is pushed only when at least one color was set.
     */
    private void notify400mounted(@NotNull CWidgetSetId aWidgetSetId) {
        Color background = mModel.getBackground();
        boolean send = false;
        if (background != null) {
            mApi.setBackgroundColor(mLabelMessageHistory, new CEventColor(background));
            send = true;
        }
        
        Color foreground = mModel.getForeground();
        if (foreground != null) {
            mApi.setForegroundColor(mLabelMessageHistory, new CEventColor(foreground));
            send = true;
        }
        
        if (send) {
            mModel.getDialogDto().getServerContext().sendUpdate();
        }
    }
}
