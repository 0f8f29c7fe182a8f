/*
 * Wraps a Swing Box.Filler as a vertical strut widget whose height is read from the "height"
 * attribute at construction and can be changed later through the attribute handler list. The
 * filler has zero minimum and preferred width and a maximum width of Short.MAX_VALUE, so it can
 * widen to fill the layout while its height stays fixed.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Dimension;

import javax.swing.Box;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingBoxVerticalStrut extends CSwingJComponent
{
  /**
   * Assigned in createComponent rather than at declaration, and replaced only by reshaping in
   * applyHeight, so the parent keeps the same Swing component.
   */
  private       Box.Filler mComponent;

  CSwingBoxVerticalStrut(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId, final @NotNull CJsonObject aAttributes)
  {
    super(aWidgetSet, aId);
    // The filler is created before the height handler is registered, so mComponent is set by the
    // time applyHeight can be called through the list.
    createComponent(aAttributes);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("height", this::applyHeight);
  }

  private void createComponent(final @NotNull CJsonObject aAttributes)
  {
    Object o = aAttributes.getValue("height");
    int height = CUtilInteger.fromObject(o, 10);
    // For a height of 10 this gives minimum 0x10, preferred 0x10 and maximum Short.MAX_VALUE x 10:
    // exactly 10 pixels tall, any width.
    mComponent = new Box.Filler(new Dimension(0, height), new Dimension(0, height), new Dimension(Short.MAX_VALUE, height));
  }

  /**
   * Accepts a Number or a String and reshapes the existing filler in place. Any other type returns
   * false, leaving the height as it was.
   */
  private boolean applyHeight(final @NotNull String aKey, final @Nullable Object aValue)
  {
    if (aValue instanceof Number)
    {
      int height = CUtilInteger.fromObject(aValue, 10);
      mComponent.changeShape(new Dimension(0, height), new Dimension(0, height), new Dimension(Short.MAX_VALUE, height));
      return true;
    }
    if (aValue instanceof String)
    {
      int height = CUtilInteger.fromObject(aValue, 10);
      mComponent.changeShape(new Dimension(0, height), new Dimension(0, height), new Dimension(Short.MAX_VALUE, height));
      return true;
    }
    return false;
  }

  @Override
  public @NotNull Box.Filler getComponent()
  {
    return mComponent;
  }

  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.BoxVerticalStrut.name();
  }
}
