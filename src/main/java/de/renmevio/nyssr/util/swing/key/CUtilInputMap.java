package de.renmevio.nyssr.util.swing.key;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class to work with stuff from InputMap
 */
public class CUtilInputMap
{
    private CUtilInputMap(){}

    /**
     * Removes a keystroke from the input map of this component and its parent input maps.
     *
     * @param aComponent
     * @param aKeyStroke
     * @param aContext
     * @param aAll       remove only first registered keystroke binding or all
     * @return true, if keystrokes have been found and removed
     */
    public static boolean removeKeystroke(@NotNull final JComponent aComponent, @NotNull final KeyStroke aKeyStroke, final int aContext, final boolean aAll)
    {
        boolean result = false;
        InputMap im = aComponent.getInputMap( aContext );
        // The walk goes from the component's own map up through each parent. A binding inherited
        // from a parent is removed in that parent, so every component sharing that parent loses it
        // too.
        while (im != null)
        {
            KeyStroke[] keys = im.keys();
            if (keys != null)
            {
                for (KeyStroke key : keys)
                {
                    if (aKeyStroke.equals( key ))
                    {
                        im.remove( aKeyStroke );
                        result = true;
                        // When aAll is false, the walk stops at the first map that held the
                        // stroke.
                        if (!aAll)
                        {
                            return true;
                        }
                    }
                }
            }
            im = im.getParent();
        }
        return result;
    }
}
