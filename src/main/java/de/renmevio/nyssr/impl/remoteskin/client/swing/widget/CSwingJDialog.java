/*
 * Wraps a Swing JDialog as a dialog widget. The constructor builds the JDialog first, choosing its
 * owner from the optional "parent" attribute, and only then registers the defaultCloseOperation
 * handler, so getComponent() and getContentPane() find a dialog afterwards. Menu-bar children go
 * into the dialog's menu bar slot, and all other children go through the parent class.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingMenuBar;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CUtilReference;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingJDialog extends CSwingDialog {

  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingJDialog.class);
  /**
   * Shared by all instances and filled once by the static block; it maps the names hide, dispose
   * and nothing to JDialog close constants and has no exit entry.
   */
  private static final CIntegerToStringMap mDefaultCloseOperations = new CIntegerToStringMap("DefaultCloseOperation");
  private JDialog mComponent;

  static {
    mDefaultCloseOperations.add("hide", JDialog.HIDE_ON_CLOSE);
    mDefaultCloseOperations.add("dispose", JDialog.DISPOSE_ON_CLOSE);
    mDefaultCloseOperations.add("nothing", JDialog.DO_NOTHING_ON_CLOSE);
  }

  CSwingJDialog(
          final @NotNull CWidgetSet aWidgetSet,
          final @NotNull String aId,
          final @NotNull CJsonObject aAttributes
  ) throws Exception {
    super(aWidgetSet, aId);
    createComponent(aAttributes);
    final var list = getAttributeHandlerList();
    list.addHandler("defaultCloseOperation", this::applyDefaultCloseOperation);
  }

  @Override
  public void addChildComponent(final @NotNull CWidget aChild) {
    // A menu bar is installed with setJMenuBar, which places it above the content pane instead of
    // inside it.
    if (aChild instanceof CSwingMenuBar) {
      final var mb = (CSwingMenuBar) aChild;
      getComponent().setJMenuBar(mb.getComponent());
    }
    else {
      super.addChildComponent(aChild);
    }
  }

  private boolean applyDefaultCloseOperation(
          final @NotNull String aKey,
          final @Nullable Object aValue

  ) {
    if (aValue instanceof String) {
      // Names are looked up in the shared map with DISPOSE_ON_CLOSE given as the default;
      // non-String values return false and leave the close operation unchanged.
      final var action = mDefaultCloseOperations.get((String) aValue, JDialog.DISPOSE_ON_CLOSE);
      LOG.debug("Set {} to {}", aKey, action);
      getComponent().setDefaultCloseOperation(action);
      return true;
    }
    return false;
  }


  /**
   * Without a parent reference the dialog has no owner. With one, the referenced widget is found
   * or mounted and its chain of parents is walked until a component is an AWT window; for example,
   * a panel inside a JFrame is skipped and the frame becomes the owner. If no ancestor is a window
   * the dialog is ownerless, and a reference that cannot be resolved is logged and thrown as an
   * exception.
   */
  private void createComponent(final @NotNull CJsonObject aAttributes) throws Exception {
    final var o = aAttributes.getValue("parent");
    var wid = CUtilReference.parse(o);

    if (wid == null) {
      mComponent = new JDialog();
    }
    else {
      var parent = CUtilReference.findOrMountWidget(this, wid);
      if (parent != null) {
        // walk up to the nearest window to use as owner
        while (parent != null) {
          final var component = parent.getComponent();
          // Frame and Dialog are tested before Window because both are Windows, so the narrower
          // JDialog constructor is chosen whenever one applies.
          if (component instanceof Frame) {
            mComponent = new JDialog((Frame) component);
            break;
          }
          else if (component instanceof Dialog) {
            mComponent = new JDialog((Dialog) component);
            break;
          }
          else if (component instanceof Window) {
            mComponent = new JDialog((Window) component);
            break;
          }
          parent = parent.getParent();
        }
        if (mComponent == null) {
          //Default - no owner window
          mComponent = new JDialog();
        }
      }
      else {
        CExceptionLogger.logAndThrow(this, 8, "Parent {0} for JDialog not found.", wid);
      }
    }
  }

  @Override
  public @NotNull JDialog getComponent() {
    return mComponent;
  }

  @Override
  public @Nullable Container getContentPane() {
    return mComponent.getContentPane();
  }

  @Override
  public @NotNull String getWidgetType() {
    return EWidgetTypes.Dialog.name();
  }
}
