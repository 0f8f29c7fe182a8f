/*
 * Registers the option-pane dialog under the MessageBox widget type and adds no behaviour of its
 * own.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.optionpane;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import org.jetbrains.annotations.NotNull;

public class CSwingMessageBox extends CAbstractSmallDialog {

  /**
   * The attributes object is not used here; the base class handlers apply the attributes.
   */
  public CSwingMessageBox(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
    super(aWidgetSet, aId);
  }

  public @NotNull String getWidgetType() {
    return EWidgetTypes.MessageBox.name();
  }

}
