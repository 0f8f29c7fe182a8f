/*
 * Drives the text field showcase widget set. Construction only names the set; widget ids and
 * listeners are created in the mount callback, so they stay null until the server reports the set
 * mounted. A helper button opens a color chooser, and the chosen color becomes both the button's
 * background and a text field's caret color. A second text field and an integer spinner mirror
 * each other: caret moves set the spinner, spinner changes move the caret, and text changes set
 * the spinner maximum to the text length. Each change is followed by sendUpdate.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.textfield;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventCaretNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventColorChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowColorChooserDialog;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ICaretListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IColorChooserListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IIntegerListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class CTextFieldUi {

    private final CTextFieldModel mModel;

    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;
    private final CWidgetSetId mWs311;

    /**
     * These ids are assigned in widgetSet311Mounted and are null until it runs; dismiss covers
     * that case for the panel.
     */
    private CWidgetId m311PanelMain;
    private CWidgetId m311Component002;
    private CWidgetId m311Button002;
    private CWidgetId m311Component003;
    private CWidgetId m311Spinner003;
    /**
     * Last known caret position of component 003, shared by the caret and spinner handlers so that
     * an unchanged caret sends nothing.
     */
    private int mCaretPosition003 = 0;

    public CTextFieldUi(@NotNull CTextFieldModel aModel) {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();
        String instance = mModel.getParent().getWidgetSetId().getInstance();
        mWs311 = CWidgetSetId.create("@311_TextField", instance);
    }

    private void widgetSet311Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        m311PanelMain = CWidgetId.create("#311_Panel", mWs311);
        mApi.setVisible(m311PanelMain, true);
        m311Component002 = CWidgetId.create("#311_Component_002", mWs311);
        m311Button002 = CWidgetId.create("#311_Helper_002", mWs311);
        // The same button gets two listeners: one for the press and one that receives the color
        // chooser's result.
        mApi.addListener(m311Button002, (IButtonPressedListener) this::onButton002);
        mApi.addListener(m311Button002, (IColorChooserListener) this::onColorChooser002);
        m311Component003 = CWidgetId.create("#311_Component_003", mWs311);
        mApi.addListener(m311Component003, (ITextChangeListener) this::onTextFieldChanged003);
        mApi.addListener(m311Component003, (ICaretListener) this::onCaretChanged003);
        m311Spinner003 = CWidgetId.create("#311_Helper_003", mWs311);
        mApi.addListener(m311Spinner003, (IIntegerListener) this::onSpinnerChanged003);

        mServerContext.sendUpdate();
        // After this set's own update, the application context is asked to send the other widget
        // sets.
        mModel.getAppContext().sendOtherWidgetSets();
    }

    private void onColorChooser002(CEventColorChooserDialogNotification aEvent) {
        CEventColor eventColor = aEvent.getColor();
        // A notification without a color changes nothing and sends no update.
        if (eventColor != null) {
            mApi.setBackgroundColor(m311Button002, eventColor);
            mApi.setCaretColor(m311Component002, eventColor);
            mServerContext.sendUpdate();
        }
    }

    private void onButton002(@NotNull CEventButtonPressedNotification aEvent) {
        // Opens the chooser with red preselected and the helper button's id in the event; the
        // chosen color arrives in onColorChooser002.
        CEventShowColorChooserDialog event =
                new CEventShowColorChooserDialog(
                        false,
                        "Caret Color",
                        new CEventColor(Color.red),
                        new CEventWidgetId(m311Button002));
        mApi.showColorChooserDialog(m311Button002, event);
        mServerContext.sendUpdate();
    }

    private void onCaretChanged003(@NotNull CEventCaretNotification aEvent) {
        int pos = aEvent.getDot();
        // The equality check stops the caret and spinner from echoing each other: after the
        // spinner sets 5 and moves the caret, the caret event reports 5, finds 5 already stored
        // and sends nothing.
        if (pos != mCaretPosition003) {
            mCaretPosition003 = pos;
            mApi.setValue(m311Spinner003, mCaretPosition003);
            mServerContext.sendUpdate();
        }
    }

    private void onSpinnerChanged003(@NotNull CEventInteger aEvent) {
        mCaretPosition003 = aEvent.getValue();
        // The value is stored even when it is negative, but only a non-negative value moves the
        // caret; for example, -1 updates the stored field and nothing else.
        if (mCaretPosition003 >= 0) {
            mApi.setCaretPosition(m311Component003, mCaretPosition003);
            mServerContext.sendUpdate();
        }
    }

    private void onTextFieldChanged003(@NotNull CEventTextChangeNotification aEvent) {
        String text = aEvent.getText();
        // The spinner maximum is the text length, so "abc" sets it to 3, the caret position after
        // the last character.
        int max = text.length();
        mApi.setMaximum(m311Spinner003, max);
        mServerContext.sendUpdate();
    }

    void mountWidgetSet311() {
        // Mounts with #311_Panel as the root; widgets and listeners are set up only when
        // widgetSet311Mounted runs.
        mServerContext.mountWidgetSet(mWs311, mModel.getParent(), "#311_Panel", this::widgetSet311Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss() {
        // If the mount callback never ran, the panel id is built here with the same name and set
        // the callback would have used.
        mApi.unmount(m311PanelMain != null ? m311PanelMain : CWidgetId.create("#311_Panel", mWs311));
    }

}
