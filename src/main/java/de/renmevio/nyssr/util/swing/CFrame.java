/*
 * Prepares a main window. It sets an icon loaded from the jar when one is found, sizes the frame
 * to the screen area minus its insets, then requests the maximized state. A second helper switches
 * the Swing look and feel by class name.
 */
package de.renmevio.nyssr.util.swing;

import de.renmevio.nyssr.util.swing.icon.CIconHelper;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jetbrains.annotations.NotNull;

//***********************************************************
public class CFrame
{
  //***********************************************************
  private CFrame()
  {
    // no objects
  }


  //***********************************************************
  public static void initialize(final JFrame aFrame)
  {
    final ImageIcon icon = CIconHelper.loadFromJar(CFrame.class, "images/sd 16x16x256.png", "examplesoft");
    if (icon != null)
    {
      aFrame.setIconImage(icon.getImage());
    }

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    Insets insets = toolkit.getScreenInsets(aFrame.getGraphicsConfiguration());
    // The bounds leave out the screen insets; a 1920x1080 screen with a 40-pixel bottom inset
    // gives x 0, y 0, width 1920, height 1040.
    int x = insets.left;
    int y = insets.top;
    int width = screenSize.width - x - insets.right;
    int height = screenSize.height - y - insets.bottom;
    aFrame.setBounds(x, y, width, height);
    // The bounds are set before maximizing, so they become the normal size; the OR keeps the state
    // bits already set.
    aFrame.setExtendedState(aFrame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
  }


  //***********************************************************
  public static void setLookAndFeel(@NotNull final String aLookAndFeel)
  {
    try
    {
      // Each of the four listed exceptions is caught and ignored, so the caller gets no signal of
      // failure.
      UIManager.setLookAndFeel(aLookAndFeel);
    }
    catch (final UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e)
    {
    }
  }
}
//***********************************************************
// END
//***********************************************************
