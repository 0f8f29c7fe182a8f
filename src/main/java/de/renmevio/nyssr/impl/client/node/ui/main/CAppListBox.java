/*
 * Black, single-selection list of app entries whose cells are drawn by AppEntryRenderer.
 */
package de.renmevio.nyssr.impl.client.node.ui.main;

import de.renmevio.nyssr.impl.client.node.ui.CAppEntry;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class CAppListBox extends JList<CAppEntry> {

    private static final long serialVersionUID = 8637484735243170667L;

    public CAppListBox() {
        // set cell renderer.
        setCellRenderer(new AppEntryRenderer());
        setBackground(Color.BLACK);
        // Only one entry can be selected, and the chooser's start actions read it through
        // getSelectedValue.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

}
