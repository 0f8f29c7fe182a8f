/*
 * Drives the list box showcase widget set. List components 4 to 9 each show one list property, and
 * a helper widget next to each one (a combo box, an integer input, a color button or a check box)
 * changes that property. The constructor builds every id from the parent's instance and registers
 * all listeners before anything is mounted. mountWidgetSet316 then mounts the set, and its
 * callback shows the main panel and asks the app context to send the other widget sets. Each
 * handler changes widgets through the widget API and then calls sendUpdate. dismiss unmounts the
 * main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.listbox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.enums.EListBoxLayout;
import de.renmevio.nyssr.remoteskin.model.enums.EListSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventListSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventColorChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowColorChooserDialog;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IColorChooserListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IComboBoxSelectionListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IIntegerListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IListSelectionListener;
import de.renmevio.nyssr.util.CUtilEnum;

import java.awt.Color;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CListBoxUi {

    private final CListBoxModel mModel;
    private final IRemoteSkinServerContext mServerContext;
    private final IWidgetApi mApi;
    private final CWidgetSetId mWs316;
    private final CWidgetId mListBox4;
    private final CWidgetId mListBox5;
    private final CWidgetId mListBox6;
    private final CWidgetId mListBox7;
    private final CWidgetId mButton6b;
    private final CWidgetId mButton6a;
    private final CWidgetId mListBox8;
    private final CWidgetId mListBox9;
    private final CWidgetId mScrollPane9;
    private CWidgetId m316PanelMain;

    public CListBoxUi(@NotNull CListBoxModel aModel) {
        mModel = aModel;
        mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
        mApi = mServerContext.getWidgetApi();

        // The set id reuses the instance part of the parent's widget set, so this set shares the
        // parent's instance.
        final String xInstance = mModel.getParent().getWidgetSetId().getInstance();
        mWs316 = CWidgetSetId.create("@316_ListBox", xInstance);

        // general listener: report the current selection as a message
        for (int i = 0; i <= 10; i++) {
            // The bound i <= 10 covers eleven components, #316_Component_0 through
            // #316_Component_10. Components 4 to 9 below have the same ids, so they keep this
            // selection reporting on top of their own settings.
            final CWidgetId xListBox = CWidgetId.create("#316_Component_" + i, mWs316);
            // The cast chooses which listener interface the method reference implements, because
            // addListener is called with several listener types in this class.
            mApi.addListener(xListBox, (IListSelectionListener)this::onListBoxSelect);
        }

        // element 4: layout
        mListBox4 = CWidgetId.create("#316_Component_4", mWs316);
        // element 5: fixed cell size
        mListBox5 = CWidgetId.create("#316_Component_5", mWs316);
        // element 6: selection background and foreground color
        mListBox6 = CWidgetId.create("#316_Component_6", mWs316);
        // element 7: selection mode layout
        mListBox7 = CWidgetId.create("#316_Component_7", mWs316);
        // element 8: visible row count
        mListBox8 = CWidgetId.create("#316_Component_8", mWs316);
        // element 9: setOpaque
        mListBox9 = CWidgetId.create("#316_Component_9", mWs316);
        // The scroll component of element 9 is kept as a field so onHelper9 can change its opacity
        // together with the list.
        mScrollPane9 = CWidgetId.create("#316_ScrollComponent_9", mWs316);

        // element 4: layout
        final CWidgetId xCombo4 = CWidgetId.create("#316_Helper_4", mWs316);
        // The combo box entry chosen here sets the layout of list 4.
        mApi.addListener(xCombo4, (IComboBoxSelectionListener)this::onComboBoxSelect4);

        // element 5: fixed cell size
        final CWidgetId xFixedCellWidth = CWidgetId.create("#316_Helper_5b", mWs316);
        // The width input (5b) and height input (5d) both act on list 5, and each integer is
        // passed on unchanged.
        mApi.addListener(xFixedCellWidth, (IIntegerListener)this::onHelper5b);
        final CWidgetId xFixedCellHeight = CWidgetId.create("#316_Helper_5d", mWs316);
        mApi.addListener(xFixedCellHeight, (IIntegerListener)this::onHelper5d);

        // element 6: selection background and foreground color
        mButton6a = CWidgetId.create("#316_Helper_6a", mWs316);
        // Button 6a gets two listeners on one id. The press opens the color dialog on this button,
        // and the color chooser listener on the same id receives the chosen color. Button 6b below
        // is wired the same way.
        mApi.addListener(mButton6a, (IButtonPressedListener)this::onHelper6a);
        mApi.addListener(mButton6a, (IColorChooserListener)this::onColorChooser6a);
        mButton6b = CWidgetId.create("#316_Helper_6b", mWs316);
        mApi.addListener(mButton6b, (IButtonPressedListener)this::onHelper6b);
        mApi.addListener(mButton6b, (IColorChooserListener)this::onColorChooser6b);

        // element 7: selection mode layout
        final CWidgetId xCombo7 = CWidgetId.create("#316_Helper_7", mWs316);
        mApi.addListener(xCombo7, (IComboBoxSelectionListener)this::onComboBoxSelect7);

        // element 8: visible row count
        final CWidgetId xVisibleRowCount = CWidgetId.create("#316_Helper_8b", mWs316);
        mApi.addListener(xVisibleRowCount, (IIntegerListener)this::onHelper8b);

        // element 9: setOpaque
        final CWidgetId xCheckBox = CWidgetId.create("#316_Helper_9", mWs316);
        // The check box is handled as a button press; isSelected in the event carries its new
        // state.
        mApi.addListener(xCheckBox, (IButtonPressedListener)this::onHelper9);
    }

    private void onListBoxSelect(@NotNull CEventListSelectionNotification aEvent) {
        final List<String> xIdList = aEvent.getSelectedIds();
        // The message is built with List.toString, so selecting entries a and b gives "List
        // entries selected: [a, b]", and an empty selection gives "List entries selected: []".
        final String xMsg = "List entries selected: " + xIdList.toString();
        mModel.getAppContext().addMessage(xMsg);
    }

    //// element 4:
    private void onComboBoxSelect4(@NotNull CEventComboBoxSelectionNotification aEvent) {
        final String xId = aEvent.getEntryId();
        // The combo entry id is converted to the layout enum, with vertical given as the default
        // argument.
        final EListBoxLayout xMode = CUtilEnum.fromString(EListBoxLayout.class, xId, EListBoxLayout.vertical);
        mApi.setListBoxLayout(mListBox4, xMode);
        mServerContext.sendUpdate();
    }

    //// element 5:
    private void onHelper5b(@NotNull CEventInteger aEvent) {
        mApi.setFixedCellWidth(mListBox5, aEvent.getValue());
        mServerContext.sendUpdate();
    }

    private void onHelper5d(@NotNull CEventInteger aEvent) {
        mApi.setFixedCellHeight(mListBox5, aEvent.getValue());
        mServerContext.sendUpdate();
    }

    //// element 6:
    // helper 6a: selection background
    private void onHelper6a(@NotNull CEventButtonPressedNotification aEvent) {
        // The dialog request carries its prompt, an initial color and the button's own id.
        // sendUpdate follows so the request is sent out.
        mApi.showColorChooserDialog(mButton6a,
                new CEventShowColorChooserDialog(true, "Choose a background color:", new CEventColor("OrangeRed", 0xFF), new CEventWidgetId(mButton6a)));
        mServerContext.sendUpdate();
    }

    private void onColorChooser6a(@NotNull CEventColorChooserDialogNotification aEvent) {
        final CEventColor xColor = aEvent.getColor();
        // A null color changes nothing and sends no update.
        if (xColor != null) {
            mApi.setSelectionBackground(mListBox6, xColor);
            // Both buttons take the selection background, so together with the foreground set from
            // 6b they preview the chosen selection colors.
            mApi.setBackgroundColor(mButton6a, xColor);
            mApi.setBackgroundColor(mButton6b, xColor);
            mServerContext.sendUpdate();
        }
    }

    // helper 6b: selection foreground
    private void onHelper6b(@NotNull CEventButtonPressedNotification aEvent) {
        mApi.showColorChooserDialog(mButton6b,
                new CEventShowColorChooserDialog(true, "Choose a foreground color:", new CEventColor(Color.WHITE), new CEventWidgetId(mButton6b)));
        mServerContext.sendUpdate();
    }

    private void onColorChooser6b(@NotNull CEventColorChooserDialogNotification aEvent) {
        final CEventColor xColor = aEvent.getColor();
        if (xColor != null) {
            mApi.setSelectionForeground(mListBox6, xColor);
            // This mirrors onColorChooser6a: both buttons take the selection foreground as their
            // text color.
            mApi.setForegroundColor(mButton6a, xColor);
            mApi.setForegroundColor(mButton6b, xColor);
            mServerContext.sendUpdate();
        }
    }

    //// element 7:
    private void onComboBoxSelect7(@NotNull CEventComboBoxSelectionNotification aEvent) {
        final String xId = aEvent.getEntryId();
        // The entry id is converted to the selection mode enum, with single given as the default
        // argument.
        final EListSelectionMode xMode = CUtilEnum.fromString(EListSelectionMode.class, xId, EListSelectionMode.single);
        mApi.setListSelectionMode(mListBox7, xMode);
        mServerContext.sendUpdate();
    }

    //// element 8:
    private void onHelper8b(@NotNull CEventInteger aEvent) {
        // The integer from the helper becomes the visible row count of list 8 unchanged.
        mApi.setVisibleRowCount(mListBox8, aEvent.getValue());
        mServerContext.sendUpdate();
    }

    //// element 9:
    private void onHelper9(@NotNull CEventButtonPressedNotification aEvent) {
        final boolean xSelected = aEvent.isSelected();
        // not direct effect: should set to ScrollComponent as well:
        mApi.setOpaque(mScrollPane9, xSelected);
        // Both calls get the same check box state, so the scroll pane and the list stay opaque or
        // transparent together.
        mApi.setOpaque(mListBox9, xSelected);
        mServerContext.sendUpdate();
    }

    // callback of widget set mount
    private void widgetSet316Mounted(@NotNull CWidgetSetId aWidgetSetId) {
        // The panel id is created only here; until then dismiss builds it itself.
        m316PanelMain = CWidgetId.create("#316_Panel_Main", mWs316);
        // The panel is made visible and the update is sent before the app context is asked to send
        // the other widget sets.
        mApi.setVisible(m316PanelMain, true);
        mServerContext.sendUpdate();
        // that is how to link to other widget sets:
        mModel.getAppContext().sendOtherWidgetSets();
    }

    void mountWidgetSet316() {
        // Only the mount request is issued here. The callback passed in, not this method, sets
        // m316PanelMain and makes the panel visible.
        mServerContext.mountWidgetSet(mWs316, mModel.getParent(), "#316_Panel_Main", this::widgetSet316Mounted);
        mServerContext.sendUpdate();
    }

    public void dismiss() {
        // Before the mount callback has run the field is null, so the identical panel id is built
        // here instead.
        mApi.unmount(m316PanelMain != null ? m316PanelMain : CWidgetId.create("#316_Panel_Main", mWs316));
    }
}
