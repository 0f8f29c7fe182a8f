/*
 * Minimal widget wrapping a JFileChooser. It registers no attribute handlers of its own and does
 * not read aAttributes, so only handlers registered by its superclasses apply.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JFileChooser;

import org.jetbrains.annotations.NotNull;

public class CSwingFileChooser extends CSwingJComponent
{
  /**
   * One chooser per widget, returned unchanged by getComponent.
   */
  private final JFileChooser mComponent = new JFileChooser();

  CSwingFileChooser(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId, final @NotNull CJsonObject aAttributes)
  {
    super(aWidgetSet, aId);
  }


  @Override
  public @NotNull JFileChooser getComponent()
  {
    return mComponent;
  }


  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.FileChooser.name();
  }
}
