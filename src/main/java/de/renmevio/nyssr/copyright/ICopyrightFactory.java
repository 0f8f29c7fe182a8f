package de.renmevio.nyssr.copyright;

import javax.swing.JPanel;

public interface ICopyrightFactory {
    /***
     * Create a Swing panel which contains the copyright message of an application or library.
     *
     * @return The panel which contains the copyright conditions.
     */

    JPanel createCopyrightPanel();
}
