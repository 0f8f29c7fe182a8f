/*
 * Maps remote attribute keys onto properties of a Swing JComponent. The constructor registers one
 * handler per key on the inherited attribute handler list. Each handler receives the key and a raw
 * value, converts the value through a parser such as CEventColor, a border event class or
 * CUtilInteger, and applies the result to getComponent() or, for background, to getContentPane().
 * A handler returns true when it took the value and false when the value had the wrong type or
 * could not be parsed. Most handlers cast getComponent() to JComponent, so a subclass whose
 * component is not a JComponent gets a ClassCastException from them.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CUtilReference;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventBevelBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventBubbleBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventCompoundBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventDashedBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventEmptyBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventEtchedBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventLineBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventMatteBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventStrokeBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CEventTitledBorder;
import de.renmevio.nyssr.remoteskin.model.events.border.CJsonBorderUtil;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.CUtilFloat;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingJComponent extends CSwingContainer {

  /**
   * Sentinel that CUtilInteger.fromObject returns here when the value cannot be read as an int; a
   * value that really converts to -9999 is therefore also treated as unreadable by applyHeight and
   * applyWidth.
   */
  public static final int INVALID_INT = -9999;
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingJComponent.class);

  /**
   * Calls super first so that the attribute handler list exists, then registers this class's keys
   * on that list.
   */
  public CSwingJComponent(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId) {
    super(aWidgetSet, aId);
    final var list = getAttributeHandlerList();
    list.addHandler("alignmentX", this::applyAlignmentX);
    list.addHandler("alignmentY", this::applyAlignmentY);
    list.addHandler("background", this::applyBackground);
    list.addHandler("border", this::applyBorder);
    list.addHandler("compoundBorder", this::applyCompoundBorder);
    list.addHandler("emptyBorder", this::applyEmptyBorder);
    list.addHandler("dashedBorder", this::applyDashedBorder);
    list.addHandler("lineBorder", this::applyLineBorder);
    list.addHandler("bevelBorder", this::applyBevelBorder);
    list.addHandler("etchedBorder", this::applyEtchedBorder);
    list.addHandler("matteBorder", this::applyMatteBorder);
    list.addHandler("strokeBorder", this::applyStrokeBorder);
    list.addHandler("titledBorder", this::applyTitledBorder);
    list.addHandler("bubbleBorder", this::applyBubbleBorder);

    list.addHandler("foreground", this::applyForeground);
    list.addHandler("font", this::applyFont);
    list.addHandler("height", this::applyHeight);
    list.addHandler("noBorder", this::applyNoBorder);
    list.addHandler("onResizeParent", this::applyOnResizeParent);
    list.addHandler("opaque", this::applySetOpaque);
    list.addHandler("title", this::applySetTitle);
    list.addHandler("width", this::applyWidth);
    list.addHandler("debugBox", this::applyDebugBox);
    list.addHandler("display", this::applyDisplay);
    list.addHandler("tooltip", this::applyTooltip);
  }

  /**
   * Any String value counts as handled; non-strings, null included, return false.
   */
  private boolean applyTooltip(final @NotNull String aKey, final @Nullable Object aValue) {
    if (aValue instanceof String tt) {
      LOG.debug("Set Tooltip to {}", tt);
      Component c = getComponent();
      if (c instanceof JComponent) {

      }
      return true;
    }
    return false;
  }

  /**
   * Stores the parsed widget reference under the "display" property rather than changing the
   * component; a value CUtilReference.parse cannot read returns false and leaves any earlier entry
   * in place.
   */
  private boolean applyDisplay(final @NotNull String aKey, final @Nullable Object aValue) {
    final var wid = CUtilReference.parse(aValue);

    if (wid != null) {
      getProperties().put("display", wid);
      return true;
    }
    return false;
  }

  /**
   * Only true changes the component, replacing its current border with a 1-pixel red line; false
   * is still reported as handled but leaves the border as it is.
   */
  private boolean applyDebugBox(
          @NotNull final String aKey,
          @Nullable final Object aValue
  ) {
    if (aValue instanceof Boolean) {
      final var debug = (Boolean) aValue;
      if (debug) {
        final var comp = (JComponent) getComponent();
        comp.setBorder(BorderFactory.createLineBorder(Color.RED, 1));
      }
      return true;
    }
    return false;
  }

  /**
   * The Number is converted to float and passed to setAlignmentX unchanged; Swing reads 0 as left,
   * 0.5 as centre and 1 as right.
   */
  private boolean applyAlignmentX(final @NotNull String aKey, final @Nullable Object aValue) {
    if (aValue instanceof Number) {
      final var f = CUtilFloat.fromObject(aValue);
      LOG.debug("Set {} to {}", aKey, f);
      final var comp = (JComponent) getComponent();
      comp.setAlignmentX(f);
      return true;
    }
    return false;
  }

  private boolean applyAlignmentY(
          final @NotNull String aKey, final @Nullable Object aValue
  ) {
    if (aValue instanceof Number) {
      final var f = CUtilFloat.fromObject(aValue);
      LOG.debug("Set {} to {}", aKey, f);
      final var comp = (JComponent) getComponent();
      comp.setAlignmentY(f);
      return true;
    }
    return false;
  }

  /**
   * Unlike the foreground handler, this one paints the content pane supplied by the subclass
   * rather than the component itself; a null content pane or an unparseable colour returns false.
   */
  private boolean applyBackground(final @NotNull String aKey, final @Nullable Object aValue) {
    final var contentPane = getContentPane();
    if (contentPane != null) {
      final var event = CEventColor.create(aValue);
      if (event != null) {
        contentPane.setBackground(event.createColor());
        return true;
      }
    }
    return false;
  }

  /**
   * Generic border key: CJsonBorderUtil.create decides the border kind from the value itself,
   * whereas each key handled below fixes the kind and hands the value to that kind's event class.
   */
  private boolean applyBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var border = CJsonBorderUtil.create(aValue);
    if (border != null) {
      final var comp = (JComponent) getComponent();
      comp.setBorder(border.createBorder());
      return true;
    }
    return false;
  }

  /**
   * Each typed border handler follows the same steps. The event class parses the value and returns
   * null when it cannot, in which case false is returned and the current border stays. Otherwise
   * the built border replaces the component's border.
   */
  private boolean applyCompoundBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventCompoundBorder.create(aValue);
    if (event != null) {
      final var comp = (JComponent) getComponent();
      comp.setBorder(event.createBorder());
      return true;
    }
    return false;
  }

  private boolean applyEmptyBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventEmptyBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  private boolean applyDashedBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventDashedBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }


  private boolean applyLineBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventLineBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }


  private boolean applyBevelBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventBevelBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  private boolean applyEtchedBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventEtchedBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  private boolean applyMatteBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventMatteBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  private boolean applyStrokeBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventStrokeBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  private boolean applyTitledBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventTitledBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  private boolean applyBubbleBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventBubbleBorder.create(aValue);
    if (event != null) {
      final var border = event.createBorder();
      final var comp = (JComponent) getComponent();
      comp.setBorder(border);
      return true;
    }
    return false;
  }

  /**
   * CEventFont builds the Font from the value, and that Font replaces the component's font as a
   * whole.
   */
  private boolean applyFont(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventFont.create(aValue);
    if (event != null) {
      final var font = event.createFont();
      LOG.debug("Set attribute {} = {}", aKey, font);
      final var comp = (JComponent) getComponent();
      comp.setFont(font);
      return true;
    }
    return false;
  }

  /**
   * The colour built by CEventColor becomes the component's foreground; an unparseable value
   * returns false.
   */
  private boolean applyForeground(final @NotNull String aKey, final @Nullable Object aValue) {
    final var event = CEventColor.create(aValue);
    if (event != null) {
      LOG.debug("Set {} to {}", aKey, event.createColor());
      final var comp = (JComponent) getComponent();
      comp.setForeground(event.createColor());
      return true;
    }
    return false;
  }

  /**
   * Changes only the height and keeps the current width: with width 120 and value 40, setSize(120,
   * 40) is called. Negative numbers are rejected, and so is anything CUtilInteger cannot convert,
   * since that yields INVALID_INT.
   */
  private boolean applyHeight(final @NotNull String aKey, final @Nullable Object aValue) {
    final var height = CUtilInteger.fromObject(aValue, INVALID_INT);
    if (height != INVALID_INT) {
      if (height >= 0) {
        final var comp = (JComponent) getComponent();
        final var width = comp.getWidth();
        LOG.debug("Set {} to {}", aKey, height);
        comp.setSize(width, height);
        return true;
      }
    }
    return false;
  }

  /**
   * The value is never inspected, so any value, null included, removes the border and the key
   * always reports as handled.
   */
  private boolean applyNoBorder(final @NotNull String aKey, final @Nullable Object aValue) {
    final var comp = (JComponent) getComponent();
    LOG.debug("Set {} to {}", aKey, true);
    comp.setBorder(null);
    return true;
  }

  /**
   * Accepts only a String of exactly three comma-separated fields whose first field passes
   * CUtilReference.isWidgetId; a value with two or four fields, or a component that is not a
   * JComponent, returns false.
   */
  private boolean applyOnResizeParent(final @NotNull String aKey, final @Nullable Object aValue) {
    if (aValue instanceof String) {
      final var value = (String) aValue;
      final var component = getComponent();
      if (component instanceof JComponent) {
        final var comp = (JComponent) component;
        // split keeps empty middle fields, so "a,,b" still yields three entries, but it drops
        // trailing empty fields, so "a,b," yields two and fails the length test.
        final var split = value.split(",");
        if (split.length == 3) {
          final var widRef = split[0];
          if (CUtilReference.isWidgetId(widRef)) {
            final var wid = CUtilReference.stripPrefix(widRef);
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * The Boolean is unboxed into setOpaque; an opaque component paints every pixel within its
   * bounds.
   */
  private boolean applySetOpaque(final @NotNull String aKey, final @Nullable Object aValue) {
    if (aValue instanceof Boolean) {
      final var opaque = (Boolean) aValue;
      LOG.debug("Set {} to {}", aKey, opaque);
      ((JComponent) getComponent()).setOpaque(opaque);
      return true;
    }
    return false;
  }

  /**
   * Accepts every value, null included, and reports the title key as handled without touching the
   * component.
   */
  private boolean applySetTitle(final @NotNull String aKey, final @Nullable Object aValue) {
    return true;
  }

  /**
   * Only Number values are considered. The int from CUtilInteger replaces the width while the
   * current height is kept, so height 30 and value 200 give setSize(200, 30).
   */
  private boolean applyWidth(final @NotNull String aKey, final @Nullable Object aValue) {
    if (aValue instanceof Number) {
      final var width = CUtilInteger.fromObject(aValue, INVALID_INT);
      if (width != INVALID_INT) {
        final var co = (JComponent) getComponent();
        final var height = co.getHeight();
        LOG.debug("Set {} to {}", aKey, width);
        co.setSize(width, height);
        return true;
      }
    }
    return false;
  }

  @Override
  public void notifyComponentCreated() {
    super.notifyComponentCreated();
    getComponent();
  }
}
