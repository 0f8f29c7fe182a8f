package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.combobox;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.listbox.CListModel;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;

import javax.swing.ComboBoxModel;

/**
 * The {@link ComboBoxModel} implementation for {@link CSwingComboBox}
 * <p>
 * It provides a flat list of {@link CEventLabelItem} and keeps the selected item.
 */
public class CComboBoxModel extends CListModel implements ComboBoxModel<CEventLabelItem>
{
    /**
     * Null until set; removeAllElements does not clear it, so a selection outlives a data reload.
     */
    private Object mSelectedItem = null;

    @Override
    public Object getSelectedItem()
    {
        return mSelectedItem;
    }

    @Override
    public void setSelectedItem(Object aItem)
    {
        // Accepts any object, including text typed into an editable box. As ComboBoxModel asks, the
        // change is told as contents changed (-1, -1), so the box repaints and updates its editor.
        mSelectedItem = aItem;
        fireContentsChanged(this, -1, -1);
    }

}
