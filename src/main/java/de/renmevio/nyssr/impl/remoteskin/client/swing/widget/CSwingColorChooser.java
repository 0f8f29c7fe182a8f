/*
 * Wraps a JColorChooser and registers handlers for the color and title attributes. A color value
 * is converted through CEventColor.create. When that conversion yields an event, the chooser's
 * selected color is replaced and the handler reports success. When it yields null, the handler
 * returns false and the chooser keeps its current color.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;

import javax.swing.JColorChooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingColorChooser extends CSwingJComponent
{
  /**
   * Created with the widget and returned by getComponent, so the color handler changes the same
   * chooser the parent container shows.
   */
  private final JColorChooser mComponent = new JColorChooser();


  CSwingColorChooser(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId, final @NotNull CJsonObject aAttributes)
  {
    super(aWidgetSet, aId);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("color", this::applyColor);
    l.addHandler("title", this::applyTitle);
  }

  private boolean applyColor(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventColor event = CEventColor.create(aValue);
    if (event != null)
    {
      // Builds a fresh Color from the event on each call. Repeated color attributes simply
      // overwrite the selection.
      mComponent.setColor(event.createColor());
      return true;
    }
    return false;
  }

  private boolean applyTitle(final @NotNull String aKey, final @Nullable Object aValue)
  {
    if (aValue instanceof String)
    {

    }
    return false;
  }


  @Override
  public @NotNull JColorChooser getComponent()
  {
    return mComponent;
  }


  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.ColorChooser.name();
  }
}
