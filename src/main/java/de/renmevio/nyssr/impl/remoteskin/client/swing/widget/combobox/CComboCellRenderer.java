/*
 * Paints each combo box row, and the box's own display, with one reused JLabel. Label items take
 * their text and decoration from their attributes through CUtilLabelRenderer. Plain strings, such
 * as text typed into an editable box, and any other value get plain text with the decoration
 * cleared.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.combobox;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilLabelRenderer;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelAttributes;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public class CComboCellRenderer implements ListCellRenderer
{
    /**
     * Shared by every cell, so each call must set or reset every property that a previous row may
     * have left on it.
     */
    private final JLabel mLabel;


    public CComboCellRenderer()
    {
        mLabel = new JLabel();
    }


    @Override
    public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList aList,
                                                  Object aValue,
                                                  int aIndex,
                                                  boolean aIsSelected,
                                                  boolean aCellHasFocus)
    {
        boolean isDropLocation = isDropLocation(aList, aIndex);
        if (aValue instanceof CEventLabelItem) {
            CEventLabelItem item = (CEventLabelItem) aValue;
            CEventLabelAttributes attributes = item.getAttributes();

            mLabel.setText(attributes.getDisplayedText());

            CUtilLabelRenderer.handleBackground(mLabel, attributes, Color.BLUE, aList.getSelectionBackground(), aList.getBackground(), aIsSelected, isDropLocation, aList.isOpaque());
            CUtilLabelRenderer.handleForeground(mLabel, attributes, Color.WHITE, aList.getSelectionForeground(), aList.getForeground(), aIsSelected, isDropLocation);
            CUtilLabelRenderer.handleFont(mLabel, attributes, aList.getFont());
            CUtilLabelRenderer.handleBorder(mLabel, attributes);
            CUtilLabelRenderer.handleIcon(mLabel, attributes);

            CUtilLabelRenderer.handleTooltip(mLabel, attributes);
        } else if (aValue instanceof String) {
            // A null font makes the label use its parent's font, not one left behind by a
            // decorated item.
            mLabel.setFont(null);
            resetDecoration();
            mLabel.setText(aValue.toString());
        } else {
            mLabel.setFont(null);
            resetDecoration();
            // A null value, for example an empty box with no selection, is shown as "---".
            mLabel.setText((aValue == null) ? "---" : aValue.toString());
        }

        return mLabel;
    }


    /**
     * True only when a drag hovers on this row itself. Insert drops between rows and drops on
     * other rows give false.
     */
    private boolean isDropLocation(@NotNull JList<?> aList, int aIndex)
    {
        JList.DropLocation dropLocation = aList.getDropLocation();
        return (dropLocation != null) && (!dropLocation.isInsert()) && (dropLocation.getIndex() == aIndex);
    }


    private void resetDecoration()
    {
        mLabel.setIcon(null);
        mLabel.setForeground(null);
        mLabel.setBackground(null);
        mLabel.setOpaque(false);
        mLabel.setBorder(null);
        mLabel.setToolTipText(null);
    }

}
