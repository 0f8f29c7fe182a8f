/*
 * Lets one chosen button of an option pane answer Enter and another answer Escape anywhere in the
 * focused window. Each add method first drops the pane's own binding for that key, then binds the
 * key on the button to one shared action that clicks whichever button raised the event.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.optionpane;

import de.renmevio.nyssr.util.swing.key.CUtilInputMap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

class COptionPane extends JOptionPane {

  private static final long serialVersionUID   = -7792921004402150890L;
  /**
   * The action-map keys are different so that a single button can hold both the Enter and the
   * Escape binding.
   */
  private static final String ESC_ACTION       = "###ESC";
  private static final String ENTER_ACTION     = "###ENTER";
  private static final KeyStroke ESCAPE        = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
  private static final KeyStroke ENTER         = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

  /**
   * This is one stateless action shared by every bound button. It relies on the event source being
   * the button whose input map matched, and doClick then fires that button's action listeners.
   * Sources that are not buttons are ignored.
   */
  private static final Action mAction          = new AbstractAction() {

    private static final long serialVersionUID = -4168180722069294275L;

                                                 @Override
                                                 public void actionPerformed(final @NotNull ActionEvent e) {
                                                   final Object source = e.getSource();
                                                   if (source instanceof JButton) {
                                                     ( (JButton) source ).doClick();
                                                   }
                                                 }
                                               };

  public void addEscapeButton(final @NotNull JButton aButton) {
    // The pane's own window-level binding for Escape is removed first so that the button's binding
    // handles the key.
    CUtilInputMap.removeKeystroke(this, ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW, false);
    aButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ESCAPE, ESC_ACTION);
    aButton.getActionMap().put(ESC_ACTION, mAction);
  }

  public void addEnterButton(final @NotNull JButton aButton) {
    // Enter is treated the same way as Escape in addEscapeButton.
    CUtilInputMap.removeKeystroke(this, ENTER, JComponent.WHEN_IN_FOCUSED_WINDOW, false);
    aButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ENTER, ENTER_ACTION);
    aButton.getActionMap().put(ENTER_ACTION, mAction);
  }

}
