/*
 * Base window widget for components that are java.awt.Dialog. It adds handlers for decorated,
 * modalityType, resizable, title and visible. Each handler first checks that the component is a
 * Dialog and that the value has the expected type. If either check fails it returns false, so the
 * attribute counts as not applied and the dialog is left unchanged.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import java.awt.Component;
import java.awt.Dialog;

import org.jetbrains.annotations.NotNull;

public abstract class CSwingDialog extends CSwingWindow
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingDialog.class);

  /**
   * Maps modality names to enum ordinals. It is filled once in the static block and shared by all
   * dialogs; applyModalityType turns the ordinal back into the enum.
   */
  private static final CIntegerToStringMap mModalityType = new CIntegerToStringMap("ModalityType");

  static
  {
    mModalityType.add("APPLICATION_MODAL", Dialog.ModalityType.APPLICATION_MODAL.ordinal());
    mModalityType.add("DOCUMENT_MODAL", Dialog.ModalityType.DOCUMENT_MODAL.ordinal());
    mModalityType.add("MODELESS", Dialog.ModalityType.MODELESS.ordinal());
    mModalityType.add("TOOLKIT_MODAL", Dialog.ModalityType.TOOLKIT_MODAL.ordinal());
  }

  CSwingDialog(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId)
  {
    super(aWidgetSet, aId);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("decorated", this::applyDecorated);
    l.addHandler("modalityType", this::applyModalityType);
    l.addHandler("resizable", this::applyResizable);
    l.addHandler("title", this::applyTitle);
    l.addHandler("visible", this::applyVisibleDialog);
  }

  /**
   * AWT only allows setUndecorated while the dialog is not displayable, so this attribute has to
   * arrive before the dialog is shown.
   */
  private boolean applyDecorated(final @NotNull String aKey, final @NotNull Object aValue)
  {
    if (aValue instanceof Boolean)
    {
      Component component = getComponent();
      if (component instanceof Dialog)
      {
        boolean b = (Boolean) aValue;
        LOG.debug("Set {} to {}", aKey, b);
        ((Dialog) component).setUndecorated(!b);
        return true;
      }
    }
    return false;
  }

  private boolean applyModalityType(final @NotNull String aKey, final @NotNull Object aValue)
  {
    Component component = getComponent();
    if (component instanceof Dialog && aValue instanceof String value)
    {
      // The APPLICATION_MODAL ordinal is passed as the default for names the map lacks. "MODELESS"
      // maps to its own ordinal, and values()[ordinal] gives back MODELESS.
      int ordinal = mModalityType.get(value, Dialog.ModalityType.APPLICATION_MODAL.ordinal());
      Dialog.ModalityType m = Dialog.ModalityType.values()[ordinal];
      LOG.debug("Set {} to {}", aKey, m);
      ((Dialog) component).setModalityType(m);
      return true;
    }
    return false;
  }

  private boolean applyResizable(final @NotNull String aKey, final @NotNull Object aValue)
  {
    if (aValue instanceof Boolean)
    {
      Component component = getComponent();
      if (component instanceof Dialog)
      {
        boolean b = (Boolean) aValue;
        LOG.debug("Set {} to {}", aKey, b);
        ((Dialog) component).setResizable(b);
        return true;
      }
    }
    return false;
  }

  private boolean applyTitle(final @NotNull String aKey, final @NotNull Object aValue)
  {
    Component component = getComponent();
    if (component instanceof Dialog && aValue instanceof String value)
    {
      LOG.debug("Set {} to {}", aKey, value);
      ((Dialog) component).setTitle(value);
      return true;
    }
    return false;
  }

  /**
   * For a modal dialog, setVisible(true) does not return until the dialog is hidden again, so this
   * handler blocks its caller for that time.
   */
  private boolean applyVisibleDialog(final @NotNull String aKey, final @NotNull Object aValue)
  {
    if (aValue instanceof Boolean)
    {
      Component component = getComponent();
      if (component instanceof Dialog)
      {
        boolean b = (Boolean) aValue;
        LOG.debug("Set {} to {}", aKey, b);
        component.setVisible(b);
        return true;
      }
    }
    return false;
  }

}
