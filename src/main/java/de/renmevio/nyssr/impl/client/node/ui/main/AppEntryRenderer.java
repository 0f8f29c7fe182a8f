/*
 * Draws each app entry of a Swing list as a green card. An outer panel with a ten-pixel inset
 * holds an inner MigLayout panel. That panel shows the entry's icon on the left across two rows,
 * its enlarged name to the right, and its wrapped short description under the name. Fresh panels
 * are built on every call, and the helpers must add icon, header and description in that order
 * because the layout places cells by flow.
 */
package de.renmevio.nyssr.impl.client.node.ui.main;

import de.renmevio.nyssr.impl.client.node.ui.CAppEntry;
import de.renmevio.nyssr.util.swing.color.CNamedColors;
import de.renmevio.nyssr.util.swing.color.CUtilColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

/**
 * Renderer for each app entry.
 */
public class AppEntryRenderer extends JPanel implements ListCellRenderer<CAppEntry> {

    private static final long            serialVersionUID = -8935831738051887722L;
    /**
     * Selection marker: a two-pixel gold line drawn around the selected entry's inner panel in
     * place of the empty border.
     */
    private static final Border          LINE_BORDER      = BorderFactory.createLineBorder(CNamedColors.get("Gold").getColor(60),
            2);
    private static final Border          EMPTY_BORDER     = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    private static final Color           BACKGROUND       = CUtilColor.fromHex("#00b33c", 255);
    private static final Color           FOREGROUND       = Color.WHITE;
    /**
     * Header font shared by every renderer instance, created once by initFont from the first
     * header label's default font.
     */
    private static Font                  mFont;

    @SuppressWarnings("unused")
    private final boolean                mDebug           = false;

    @Override
    public Component getListCellRendererComponent(final JList<? extends CAppEntry> aList, final CAppEntry aValue, final int aIndex,
            final boolean aIsSelected, final boolean aCellHasFocus) {
        // create main panel.
        final JPanel panel = new JPanel();
        panel.setBackground(BACKGROUND);
        panel.setLayout(new MigLayout("insets 10,fill"));
        // create an inner panel which will hold the entry's components.
        final JPanel innerPanel = new JPanel();
        innerPanel.setBackground(BACKGROUND);
        // add insets for a nice margin.
        innerPanel.setBorder(EMPTY_BORDER);
        final MigLayout layout = new MigLayout("gap 10, insets 10, fill");
        innerPanel.setLayout(layout);
        // add label for the icon.
        addIcon(aValue, innerPanel);
        // add Label for the name.
        addHeader(aValue, innerPanel);
        // add a text area for the description.
        addDescription(aValue, innerPanel);
        // if selected, emphasise the chosen panel.
        if (aIsSelected) {
            // Selection shows only as this border swap; the list's own selection colours never
            // appear because every background here is fixed to BACKGROUND.
            innerPanel.setBorder(LINE_BORDER);
        } else {
            innerPanel.setBorder(EMPTY_BORDER);
        }
        // add inner panel to main panel.
        panel.add(innerPanel);
        // done.
        return panel;
    }

    private void addIcon(final CAppEntry aValue, final JPanel aPanel) {
        final ImageIcon icon = aValue.getImageIcon();
        final JLabel label = new JLabel(icon);
        // The span of one column by two rows makes the icon cell two rows tall, so the header and,
        // after its wrap, the description both land in the column to its right.
        aPanel.add(label, "span 1 2");
    }

    private void addHeader(final CAppEntry aValue, final JPanel aPanel) {
        final JLabel label = new JLabel(aValue.getApplicationName());
        initFont(label);
        label.setFont(mFont);
        label.setForeground(FOREGROUND);
        aPanel.add(label, "wrap,grow 0");
    }

    private void addDescription(final CAppEntry aValue, final JPanel aPanel) {
        // The 50 rows and 200 columns only seed the preferred size; the constraint below holds the
        // height between 20 and 100 pixels, preferring 80.
        final JTextArea area = new JTextArea(aValue.getShortDescription(), 50, 200);
        area.setEditable(false);
        area.setForeground(FOREGROUND);
        area.setBackground(BACKGROUND);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        aPanel.add(area, "height 20px:80px:100px");
    }

    private void initFont(final JLabel aLabel) {
        if (mFont == null) {
            final Font labelFont = aLabel.getFont();
            // Keeps the label's font name and style and scales its size by 1.4, truncating, so a
            // 12-point font becomes 16 (16.8 cut down).
            mFont = new Font(labelFont.getName(), labelFont.getStyle(), (int)(labelFont.getSize() * 1.4f));
        }
    }

}
