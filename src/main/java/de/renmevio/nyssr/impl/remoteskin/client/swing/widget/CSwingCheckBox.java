/*
 * Wraps a JCheckBox on top of the toggle button widget and adds one attribute, borderPaintedFlat.
 * A Boolean value is applied to the check box at once.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JCheckBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingCheckBox extends CSwingToggleButton
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingCheckBox.class);

  /**
   * One check box per widget. getComponent returns this same instance, so the handlers of this
   * class and its superclasses all act on it.
   */
  private final JCheckBox mComponent = new JCheckBox();

  CSwingCheckBox(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId, final @NotNull CJsonObject aAttributes)
  {
    super(aWidgetSet, aId);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("borderPaintedFlat", this::applyBorderPaintedFlat);
  }

  /**
   * Only a Boolean is accepted: a String such as "true" returns false and leaves the border style
   * unchanged.
   */
  private boolean applyBorderPaintedFlat(final @NotNull String aKey, final @Nullable Object aValue)
  {
    if (aValue instanceof Boolean)
    {
      boolean b = (Boolean) aValue;
      LOG.debug("Set {} to {}", aKey, b);
      getComponent().setBorderPaintedFlat(b);
      return true;
    }
    return false;
  }

  @Override
  public @NotNull JCheckBox getComponent()
  {
    return mComponent;
  }


  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.CheckBox.name();
  }
}
