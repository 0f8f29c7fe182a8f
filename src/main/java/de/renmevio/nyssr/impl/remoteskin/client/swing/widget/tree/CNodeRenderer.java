/*
 * Draws tree cells for CSwingNode values by layering the wrapped CTreeNode's background,
 * foreground, border, font, tooltip and icon over the standard Swing tree renderer. The widget
 * decides whether this one renderer is reused for every row or a fresh renderer is built on each
 * call. A reused renderer keeps its settings from one row to the next, so most handlers fall back
 * to a default when the node gives no value.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CNodeRenderer extends DefaultTreeCellRenderer {

    @SuppressWarnings("unchecked")
    private final CSwingTree mWidget;
    private final JLabel mLabel = new JLabel();

    /**
     * Look-and-feel defaults read when the renderer is built. They restore a cell whose node sets
     * no colour or font, since a shared renderer would otherwise keep the previous row's values.
     */
    private final Color mDefaultBackgroundNonSelectionColor;
    private final Color mDefaultBackgroundSelectionColor;
    private final Font mDefaultFont;

    public CNodeRenderer(final @SuppressWarnings("rawtypes") CSwingTree aWidget) {
        mWidget = aWidget;

        mDefaultBackgroundSelectionColor = getBackgroundSelectionColor();
        mDefaultBackgroundNonSelectionColor = getBackgroundNonSelectionColor();
        mDefaultFont = getFont();
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
        Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Super returns this renderer, so the check passes whenever the value is a CSwingNode; any
        // other value keeps the standard rendering unchanged.
        if (component instanceof DefaultTreeCellRenderer renderer && value instanceof CSwingNode swingNode) {
            final CTreeNode node = swingNode.getNode();

            // without a shared renderer every node gets its own renderer component
            if (!mWidget.isUseSingleNodeRenderer()) {
                renderer = new DefaultTreeCellRenderer();

                // The new component replaces the one super returned, so the handlers below style
                // and return the fresh instance.
                component = renderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            }

            handleBackground(renderer, node);
            handleForeground(renderer, sel, node);
            handleBorder(renderer, node);
            handleFont(renderer, node);
            handleTooltip(renderer, node);
            handleIcon(renderer, node);
        }

        return component;
    }

    private void handleIcon(final DefaultTreeCellRenderer aRenderer, final CTreeNode aNode) {
        final ImageIcon icon = aNode.getIcon();

        // A null icon leaves the open, closed or leaf icon that the standard renderer already
        // picked for this row.
        if (icon != null) {
            aRenderer.setIcon(icon);
        }
    }

    private void handleTooltip(final DefaultTreeCellRenderer aRenderer, final CTreeNode aNode) {
        final String tooltip = aNode.getTooltip();

        // An empty tooltip is cleared with null, so no blank tooltip appears and the previous
        // row's text does not linger.
        if (!tooltip.isEmpty()) {
            aRenderer.setToolTipText(tooltip);
        } else {
            aRenderer.setToolTipText(null);
        }
    }

    private void handleFont(final DefaultTreeCellRenderer aComponent, final CTreeNode aNode) {
        final Font font = aNode.getFont();

        if (font != null) {
            aComponent.setFont(font);
        } else {
            aComponent.setFont(mDefaultFont);
        }
    }

    private void handleBorder(final DefaultTreeCellRenderer aComponent, final CTreeNode aNode) {
        final Border border = aNode.getBorder();

        // Set on every call, even when null, so a border from an earlier row never stays on a
        // shared renderer.
        aComponent.setBorder(border);
    }

    private void handleForeground(final DefaultTreeCellRenderer aComponent, final boolean aSelected, final CTreeNode aNode) {
        final Color foreground = aNode.getForeground();

        if (foreground != null) {
            // Selected rows keep the selection text colour that super applied, so the node colour
            // shows only while the row is unselected.
            if (!aSelected) {
                aComponent.setForeground(foreground);
            }
        }
    }

    private void handleBackground(final DefaultTreeCellRenderer aComponent, final CTreeNode aNode) {
        final Color nodeBackground = aNode.getBackground();

        // Only the non-selection background changes; selected rows keep the look-and-feel
        // selection colour.
        if (nodeBackground != null) {
            aComponent.setBackgroundNonSelectionColor(nodeBackground);
        } else {
            aComponent.setBackgroundNonSelectionColor(mDefaultBackgroundNonSelectionColor);
        }
    }
}
