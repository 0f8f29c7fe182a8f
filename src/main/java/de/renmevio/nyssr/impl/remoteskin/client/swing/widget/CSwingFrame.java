/*
 * Adds two attribute handlers shared by frame-backed window widgets. The constructor registers
 * opacity and title on the inherited attribute handler list, and each handler writes to the AWT
 * Frame returned by getComponent(). Each returns true only when the value has the expected type
 * and the component is a Frame. Otherwise it returns false and leaves the frame unchanged.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.util.CUtilFloat;

import java.awt.Component;
import java.awt.Frame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingFrame extends CSwingWindow {

  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingFrame.class);

  CSwingFrame(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId) {
    super(aWidgetSet, aId);
    final var list = getAttributeHandlerList();
    list.addHandler("opacity", this::applyOpacity);
    list.addHandler("title", this::applyTitle);
  }

  /**
   * Number values are converted to float by CUtilFloat before Frame.setOpacity is called; a String
   * such as "0.5" fails the instanceof test and is rejected.
   */
  private boolean applyOpacity(final @NotNull String aKey, final @Nullable Object aValue) {
    if (aValue instanceof Number) {
      final var component = getComponent();
      if (component instanceof Frame) {
        final var frame = (Frame) component;
        final var opacity = CUtilFloat.fromObject(aValue);
        LOG.debug("Set Attribute {}: {}", aKey, opacity);
        frame.setOpacity(opacity);
        return true;
      }
    }
    return false;
  }

  private boolean applyTitle(final @NotNull String aKey, final @Nullable Object aValue) {
    final var component = getComponent();
    if (component instanceof Frame) {
      if (aValue instanceof String) {
        final var frame = (Frame) component;
        final var value = (String) aValue;
        LOG.debug("Set Attribute {}: {}", aKey, value);
        frame.setTitle(value);
        return true;
      }
    }
    return false;
  }
}
