/*
 * Wraps a Swing popup menu. Items and separators are appended in call order. Each item is wired
 * either to an explicit listener or to the one given to the constructor. show displays the menu at
 * coordinates relative to a component.
 */
package de.renmevio.nyssr.util.swing;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//***********************************************************
public class CPopup
{
  //***********************************************************
  private final JPopupMenu mPopup = new JPopupMenu();
  /**
   * Shared listener for the overloads that take no listener argument; it is null when the object
   * is built with the no-argument constructor.
   */
  private final ActionListener mListener;


  //***********************************************************
  public CPopup()
  {
    this.mListener = null;
  }


  //***********************************************************
  public CPopup(final ActionListener aListener)
  {
    this.mListener = aListener;
  }


  //***********************************************************
  public void add(final String aCmd, final ImageIcon aIcon)
  {
    add(aCmd, aIcon, this.mListener);
  }


  //***********************************************************
  public void add(final String aCmd, final ImageIcon aIcon, final ActionListener aListener)
  {
    final JMenuItem menuItem = new JMenuItem(aCmd, aIcon);
    // The command text serves as the item label and also as the menu item's default action
    // command.
    menuItem.addActionListener(aListener);
    this.mPopup.add(menuItem);
  }


  //***********************************************************
  public void addCheckBox(final String aCmd, final boolean aSelected, final ActionListener aListener)
  {
    final JMenuItem menuItem = new JCheckBoxMenuItem(aCmd);
    // The check box item toggles its own selection when clicked, so the listener can read the new
    // state from the source item.
    menuItem.setSelected(aSelected);
    menuItem.addActionListener(aListener);
    this.mPopup.add(menuItem);
  }


  //***********************************************************
  public void addCheckBox(final String aCmd, final boolean aSelected)
  {
    addCheckBox(aCmd, aSelected, this.mListener);
  }


  //***********************************************************
  public void addSeparator()
  {
    this.mPopup.addSeparator();
  }


  //***********************************************************
  public void show(final Component aComponent, final int aX, final int aY)
  {
    // x and y are in the coordinate space of aComponent, which must be showing on screen.
    this.mPopup.show(aComponent, aX, aY);
  }
}
//***********************************************************
// END
//***********************************************************
