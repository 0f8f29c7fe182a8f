/*
 * Defines a color chooser dialog widget on top of CSwingJDialog, which receives the attribute
 * object itself, unlike most widgets here. The constructor adds handlers for color and title.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;

import javax.swing.JDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingColorChooserDialog extends CSwingJDialog
{

  /**
   * Any exception from the CSwingJDialog constructor propagates, so whoever creates widgets must
   * handle a failed dialog setup.
   */
  CSwingColorChooserDialog(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId, final @NotNull CJsonObject aAttributes)
    throws Exception
  {
    super(aWidgetSet, aId, aAttributes);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("color", this::applyColor);
    l.addHandler("title", this::applyTitle);
  }

  /**
   * Reports true whenever CEventColor.create accepts the value, and false when it returns null.
   */
  private boolean applyColor(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventColor event = CEventColor.create(aValue);
    if (event != null)
    {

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
  public @NotNull JDialog getComponent()
  {
    return null;
  }
  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.ColorChooserDialog.name();
  }
}
