/*
 * Builds a JButton widget with two extra attributes. defaultCapable is applied to the button at
 * once. defaultButton is only recorded, and takes effect when the widget is notified that it got a
 * parent. The delay is needed because a button has no root pane until it is in a component tree
 * that has one, and the default button is set on that root pane.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingButton extends CSwingAbstractButton
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingButton.class);

  private final JButton mComponent;

  /**
   * Written by applyDefaultButton and read by setDefaultButton on GOT_PARENT. It starts false, so
   * a button becomes the default only when asked to.
   */
  private boolean mDefaultButton = false;

  CSwingButton(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId, final @NotNull CJsonObject aAttributes)
  {
    super(aWidgetSet, aId);

    mComponent = new JButton();

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("defaultButton", this::applyDefaultButton);
    l.addHandler("defaultCapable", this::applyDefaultCapable);
  }

  /**
   * Only records the flag; nothing on the root pane changes here. Non-Boolean values return false.
   */
  private boolean applyDefaultButton(final @NotNull String aKey, final @Nullable Object aValue)
  {
    if (aValue instanceof Boolean)
    {
      mDefaultButton = (Boolean) aValue;
      return true;
    }
    return false;
  }

  private boolean applyDefaultCapable(final @NotNull String aKey, final @Nullable Object aValue)
  {
    if (aValue instanceof Boolean)
    {
      boolean b = (Boolean) aValue;
      LOG.debug("Set {} to {}", aKey, b);
      getComponent().setDefaultCapable(b);
      return true;
    }
    return false;
  }



  /**
   * Only GOT_PARENT is handled here, and by then the parent container has already added the
   * button, so a root pane can be looked up.
   */
  @Override
  public void notifyWidget(final @NotNull ENotification aNotification, final @Nullable Object... aObjects)
  {
    if (ENotification.GOT_PARENT.equals(aNotification))
      setDefaultButton();
  }

  private void setDefaultButton()
  {
    if (mDefaultButton)
    {
      JButton button = getComponent();
      // Yields null while the button's tree has no JRootPane. In that case no default button is
      // set, and nothing here tries again later.
      JRootPane rootPane = SwingUtilities.getRootPane(button);
      if (rootPane != null)
        rootPane.setDefaultButton(button);
    }
  }

  @Override
  public @NotNull JButton getComponent()
  {
    return mComponent;
  }


  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.Button.name();
  }
}
