/*
 * Gives a panel widget a rounded outline: a one-pixel bubble border with radius 15, pointer size
 * zero and the panel's foreground colour. The widget exposes its own JPanel in place of the base
 * panel's component and reports the RoundedPanel widget type.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.roundedpanel;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingPanel;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.swing.border.CBubbleBorder;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class CSwingRoundedPanel extends CSwingPanel {

  private final JPanel mComponent;

  public CSwingRoundedPanel(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
    super(aWidgetSet, aId);
    mComponent = new JPanel();
    CBubbleBorder border = new CBubbleBorder();
    // The colour is read once at construction, so changing the foreground later does not recolour
    // the border.
    border.setLineColor(mComponent.getForeground());
    border.setPointerSize(0);
    border.setRadius(15);
    border.setThickness(1);
    mComponent.setBorder(border);
    
  }

  /**
   * Returns this class's own panel, which is the one that carries the border, not the base class's
   * component.
   */
  @Override
  public @NotNull JPanel getComponent() {
    return mComponent;
  }
  

  @Override
  public @NotNull String getWidgetType() {
    
    return EWidgetTypes.RoundedPanel.name();
  }

}
