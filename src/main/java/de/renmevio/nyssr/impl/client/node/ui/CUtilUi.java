/*
 * Sets a window's icon to a rocket image loaded from the jar beside this class; the class is only
 * used statically, since its constructor is private.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.util.swing.icon.CIconHelper;

import java.awt.Window;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public class CUtilUi {

    public static void setImage( @NotNull final Window aWindow ) {
        final ImageIcon appImageIcon = CIconHelper.loadFromJar( CUtilUi.class, "images/42598-rocket-icon 22x22.png", "rocket" );
        assert appImageIcon != null;
        aWindow.setIconImage( appImageIcon.getImage() );
    }

    private CUtilUi() {}
}
