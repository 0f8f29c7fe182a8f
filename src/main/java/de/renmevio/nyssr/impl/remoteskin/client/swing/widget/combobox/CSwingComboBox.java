/*
 * Wraps a JComboBox as a remote-skin widget. Attribute handlers fill, extend and select the
 * entries of a CComboBoxModel from incoming values. The box's listeners turn user selections and
 * typed text into "onComboSelect" and "onComboEdit" notifications. Both sides share the last
 * selected label item, because edits are reported relative to it. Handlers may run before
 * addListeners, and selection changes made then send nothing.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.combobox;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxEditorNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventComboBoxSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventSelectItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventUpdateComboBox;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingComboBox extends CSwingJComponent
{
    private final JComboBox<CEventLabelItem> mComponent;

    private final CComboBoxModel mModel;

    /**
     * The last label item chosen by a data load, a remote selection or the user, and null until
     * one exists. onAction compares typed text against its displayed text.
     */
    private CEventLabelItem mLastSelectedLabelItem;


    public CSwingComboBox(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        mLastSelectedLabelItem = null;

        mModel = new CComboBoxModel();
        mComponent = new JComboBox<>(mModel);
        mComponent.setRenderer(new CComboCellRenderer());

        // Each handler returns true when it accepted the value for its key, and false when the
        // value could not be read as its event.
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("editable", this::applyEditable);
        list.addHandler("selectItem", this::applySelection);
        list.addHandler("data", this::applyData);
        list.addHandler("update", this::applyUpdate);
    }


    @Override
    public void addListeners()
    {
        super.addListeners();

        // In an editable box, confirming typed text fires an action event. A change of selection
        // fires item events: first the deselection of the old item, then the selection of the new
        // one.
        mComponent.addActionListener(this::onAction);
        mComponent.addItemListener(this::onItemChange);
    }


    /**
     * Replaces all entries with the parsed list. Entries with the same id collapse into one, and
     * the later entry replaces the earlier one in place.
     */
    private boolean applyData(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventComboBoxContent event = CEventComboBoxContent.create(aValue);
        if (event != null) {
            List<CEventLabelItem> items = event.getItems();

            mModel.removeAllElements();
            for (CEventLabelItem item : items) {
                mModel.addEntry(item);
            }

            // removeAllElements does not clear the model's selection, so a selection from before
            // the reload survives and stays the last selected item if it is a label item.
            Object selectedItem = mModel.getSelectedItem();
            // Example: loading three items into a box with no selection selects the first of them.
            // An empty list leaves the selection null.
            if ((selectedItem == null) && (items.size() > 0)) {
                mLastSelectedLabelItem = items.get(0);
                // Set on the model, not the JComboBox; once the listeners are on, the model's
                // change event makes the box fire its item event and "onComboSelect" is sent.
                mModel.setSelectedItem(mLastSelectedLabelItem);
            } else if (selectedItem instanceof CEventLabelItem) {
                mLastSelectedLabelItem = (CEventLabelItem) selectedItem;
            }

            return true;
        } else {
            return false;
        }
    }


    private boolean applyEditable(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Boolean) {
            boolean editable = (Boolean) aValue;
            getComponent().setEditable(editable);
            return true;
        } else {
            return false;
        }
    }


    private boolean applySelection(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventSelectItem event = CEventSelectItem.create(aValue);
        if (event != null) {
            String id = event.getItemId();
            // An id that is not in the box leaves the selection unchanged, but the value still
            // counts as handled.
            CEventLabelItem row = find(id);
            if (row != null) {
                // Selecting through the JComboBox fires its item events, so once the listeners are
                // on this also sends "onComboSelect" for the new row.
                getComponent().setSelectedItem(row);
                mLastSelectedLabelItem = row;
            }

            return true;
        } else {
            return false;
        }
    }


    /**
     * Merges entries without removing any. Unknown ids are added through the model, and known ids
     * have their existing item updated in place from the new data.
     */
    private boolean applyUpdate(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventUpdateComboBox event = CEventUpdateComboBox.create(aValue);
        if (event != null) {
            for (CEventLabelItem datum : event.getData()) {
                String id = datum.getId();

                CEventLabelItem entry = mModel.getById(id);
                if (entry == null) {
                    mModel.addEntry(datum);
                } else {
                    entry.update(datum);
                }
            }

            return true;
        } else {
            return false;
        }
    }


    @Nullable
    private CEventLabelItem find(@NotNull String aId)
    {
        ComboBoxModel<CEventLabelItem> model = mComponent.getModel();
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            CEventLabelItem elementAt = model.getElementAt(i);
            if (elementAt.getId().equals(aId)) {
                return elementAt;
            }
        }

        return null;
    }


    @NotNull
    @Override
    public JComboBox<CEventLabelItem> getComponent()
    {
        return mComponent;
    }


    @NotNull
    @Override
    public String getWidgetType()
    {
        return EWidgetTypes.ComboBox.name();
    }


    private void onAction(ActionEvent aEvent)
    {
        JComboBox<CEventLabelItem> cb = getComponent();
        Object selectedItem = cb.getSelectedItem();

        // Only typed text arrives as a String, so action events for selected label items are
        // ignored here.
        if (selectedItem instanceof String) {
            String newText = (String) selectedItem;

            String lastId = (mLastSelectedLabelItem == null) ? null : mLastSelectedLabelItem.getId();
            String oldText = (mLastSelectedLabelItem == null) ? "" : mLastSelectedLabelItem.getAttributes().getDisplayedText();

            // Example: the last item shows "Apple" and the user types "Apples", so "onComboEdit"
            // is sent with Apple's id and "Apples". Typing "Apple" again sends nothing. With no
            // last item, the old text is "" and the id is null.
            if (!CUtilString.equals(newText, oldText)) {
                CEventComboBoxEditorNotification event = new CEventComboBoxEditorNotification(lastId, newText);
                addNotification("onComboEdit", event.toJson());
                sendNotification();
            }
        }
    }


    /**
     * Only selections of label items are notified, deselections are ignored.
     */
    private void onItemChange(ItemEvent aEvent)
    {
        JComboBox<CEventLabelItem> cb = getComponent();
        Object selectedItem = cb.getSelectedItem();
        int selectedIndex = cb.getSelectedIndex();
        switch (aEvent.getStateChange()) {
            case ItemEvent.DESELECTED:
                break;
            case ItemEvent.SELECTED:
                if (selectedItem instanceof CEventLabelItem) {
                    mLastSelectedLabelItem = (CEventLabelItem) selectedItem;

                    CEventComboBoxSelectionNotification event = new CEventComboBoxSelectionNotification(mLastSelectedLabelItem.getId(),
                            mLastSelectedLabelItem.getAttributes().getDisplayedText(),
                            selectedIndex);
                    addNotification("onComboSelect", event.toJson());
                    sendNotification();
                }
                break;
        }
    }

}
