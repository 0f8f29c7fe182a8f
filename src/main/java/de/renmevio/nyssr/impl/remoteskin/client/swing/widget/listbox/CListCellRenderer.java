/*
 * Renders label-item list rows with one reused JLabel and sets each row's text from the item's
 * displayed text. Background, foreground, font, border, icon and tooltip are delegated to
 * CUtilLabelRenderer. That helper receives the list's selection and normal colors, a fixed blue
 * and white, and the selection and drop flags.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.listbox;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilLabelRenderer;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelAttributes;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * The {@link ListCellRenderer} implementation for {@link CEventLabelItem} entries.
 * <p>
 * It utilizes the {@link CEventLabelAttributes} for rendering the {@link CEventLabelItem}
 * accordingly.
 */
public class CListCellRenderer implements ListCellRenderer<CEventLabelItem>
{
    /**
     * One label serves every row, so each row's look depends on the handler calls overwriting
     * whatever the previous row set.
     */
    private final JLabel mLabel;

    public CListCellRenderer()
    {
        mLabel = new JLabel();
    }


    @Override
    public Component getListCellRendererComponent(@NotNull JList<? extends CEventLabelItem> aList,
                                                  @NotNull CEventLabelItem aValue,
                                                  int aIndex,
                                                  boolean aIsSelected,
                                                  boolean aCellHasFocus)
    {
        boolean isDropLocation = isDropLocation(aList, aIndex);

        // aValue must not be null, because a null entry would fail at this call.
        CEventLabelAttributes attributes = aValue.getAttributes();

        mLabel.setText(attributes.getDisplayedText());

        CUtilLabelRenderer.handleBackground(mLabel, attributes, Color.BLUE, aList.getSelectionBackground(), aList.getBackground(), aIsSelected, isDropLocation, aList.isOpaque());
        CUtilLabelRenderer.handleForeground(mLabel, attributes, Color.WHITE, aList.getSelectionForeground(), aList.getForeground(), aIsSelected, isDropLocation);
        CUtilLabelRenderer.handleFont(mLabel, attributes, aList.getFont());
        CUtilLabelRenderer.handleBorder(mLabel, attributes);
        CUtilLabelRenderer.handleIcon(mLabel, attributes);

        CUtilLabelRenderer.handleTooltip(mLabel, attributes);

        return mLabel;
    }


    /**
     * True only when a drag hovers on this row itself. It is false when the drop would insert
     * between rows or targets another row.
     */
    private boolean isDropLocation(@NotNull JList<? extends CEventLabelItem> aList, int aIndex)
    {
        JList.DropLocation dropLocation = aList.getDropLocation();
        return (dropLocation != null) && (!dropLocation.isInsert()) && (dropLocation.getIndex() == aIndex);
    }

}
