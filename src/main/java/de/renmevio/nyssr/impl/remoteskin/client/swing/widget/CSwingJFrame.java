/*
 * Wraps a Swing JFrame as a frame widget. The JFrame is created in the constructor, before the
 * handlers for close operation, iconified, maximized, horizontal, vertical and to-screen
 * maximization are registered alongside the opacity and title handlers of the parent class. The
 * state handlers share setExtendedState, which flips one bit of the frame's extended state and
 * keeps the others, so successive attributes combine. Menu-bar children become the frame's menu
 * bar.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilToolset;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingMenuBar;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingJFrame extends CSwingFrame {

  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingJFrame.class);
  /**
   * Maps hide, exit, dispose and nothing to JFrame close constants. Unlike the dialog's map it has
   * an exit entry, and EXIT_ON_CLOSE is passed as the default for unknown names.
   */
  private static final CIntegerToStringMap mDefaultCloseOperations = new CIntegerToStringMap("DefaultCloseOperation");
  private final JFrame mComponent;

  static {
    mDefaultCloseOperations.add("hide", JFrame.HIDE_ON_CLOSE);
    mDefaultCloseOperations.add("exit", JFrame.EXIT_ON_CLOSE);
    mDefaultCloseOperations.add("dispose", JFrame.DISPOSE_ON_CLOSE);
    mDefaultCloseOperations.add("nothing", JFrame.DO_NOTHING_ON_CLOSE);
  }

  CSwingJFrame(
          final @NotNull CWidgetSet aWidgetSet,
          final @NotNull String aId,
          final @NotNull CJsonObject aAttributes
  ) {
    super(aWidgetSet, aId);
    mComponent = new JFrame();
    final var list = getAttributeHandlerList();
    list.addHandler("defaultCloseOperation", this::applyDefaultCloseOperation);
    list.addHandler("iconified", this::applyIconified);
    list.addHandler("maximized", this::applyMaximized);
    list.addHandler("maximizedHorizontal", this::applyMaximizedHorizontal);
    list.addHandler("maximizeToScreen", this::applyMaximizeToScreen);
    list.addHandler("maximizedVertical", this::applyMaximizedVertical);
  }

  @Override
  public void addChildComponent(final @NotNull CWidget aChild) {
    if (aChild instanceof CSwingMenuBar) {
      final var frame = getComponent();
      final var mb = (CSwingMenuBar) aChild;
      frame.setJMenuBar(mb.getComponent());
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
      final var frame = getComponent();
      final var s = CUtilString.fromObject(aValue, null);
      if (s != null) {
        final var action = mDefaultCloseOperations.get(s, JFrame.EXIT_ON_CLOSE);
        LOG.debug("Set DefaultCloseOperation to {}", action);
        frame.setDefaultCloseOperation(action);
        return true;
      }
    }
    return false;
  }

  /**
   * true sets the ICONIFIED bit and false clears it, leaving any maximization bits as they were.
   */
  private boolean applyIconified(@NotNull final String aKey, @Nullable final Object aValue) {
    if (aValue instanceof Boolean) {
      final var iconify = (boolean) aValue;
      final var frame = getComponent();
      setExtendedState(frame, Frame.ICONIFIED, iconify, "ICONIFIED");
      return true;
    }
    return false;
  }

  /**
   * Only true acts: it sets the bounds that CUtilToolset.getScreenBoundsFor returns for the
   * frame's current bounds. This resizes without touching the extended state, and false is
   * reported as handled with no change.
   */
  private boolean applyMaximizeToScreen(@NotNull final String aKey, @Nullable final Object aValue) {
    if (aValue instanceof Boolean) {
      final var frame = getComponent();
      final var maximize = (boolean) aValue;
      if (maximize) {
        final var boundsFor = CUtilToolset.getScreenBoundsFor(frame.getBounds());
        frame.setBounds(boundsFor);

      }
      return true;
    }
    return false;
  }

  private boolean applyMaximized(@NotNull final String aKey, @Nullable final Object aValue) {
    if (aValue instanceof Boolean) {
      final var frame = getComponent();
      final var maximize = (boolean) aValue;
      setExtendedState(frame, Frame.MAXIMIZED_BOTH, maximize, "MAXIMIZED_BOTH");
      return true;
    }
    return false;
  }

  /**
   * MAXIMIZED_HORIZ and MAXIMIZED_VERT are separate bits whose union is MAXIMIZED_BOTH, so setting
   * both through these two keys has the same effect as maximized=true.
   */
  private boolean applyMaximizedHorizontal(@NotNull final String aKey, @Nullable final Object aValue) {
    if (aValue instanceof Boolean) {
      final var frame = getComponent();
      final var maximized = (boolean) aValue;
      setExtendedState(frame, Frame.MAXIMIZED_HORIZ, maximized, "MAXIMIZED_HORIZ");
      return true;
    }
    return false;
  }

  private boolean applyMaximizedVertical(@NotNull final String aKey, @Nullable final Object aValue) {
    if (aValue instanceof Boolean) {
      final var frame = getComponent();
      final var maximized = (boolean) aValue;
      setExtendedState(frame, Frame.MAXIMIZED_VERT, maximized, "MAXIMIZED_VERT");
      return true;
    }
    return false;
  }

  @Override
  public @NotNull JFrame getComponent() {
    return mComponent;
  }

  @Override
  public @Nullable Container getContentPane() {
    return mComponent.getContentPane();
  }

  @Override
  public @NotNull String getWidgetType() {
    return EWidgetTypes.Frame.name();
  }

  /**
   * Reads the current state, ORs the bit in when aSet is true and masks it out otherwise, then
   * writes the whole state back. With ICONIFIED=1, MAXIMIZED_HORIZ=2 and MAXIMIZED_VERT=4, state 6
   * with aBit 2 and aSet false gives 6 & ~2 = 4, which leaves only vertical maximization; state 0
   * with aBit 1 set gives 1.
   */
  private void setExtendedState(JFrame aFrame, int aBit, boolean aSet, String aName) {
    LOG.error("Set JFrame Extended State {}: {}", aName, aSet);
    int state = aFrame.getExtendedState();
    if (aSet) {
      state = state | aBit;
    }
    else {
      state = state & ~aBit;
    }
    aFrame.setExtendedState(state);
  }
}
