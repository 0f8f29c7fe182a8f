/*
 * Holds the display attributes of one column header and updates them from server header events.
 * The constructor seeds default values from a named silver shade and from UIManager. apply then
 * overlays whatever the event's label attributes carry. The header renderer reads the result
 * through the getters each time it paints.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelAttributes;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeader;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

class CTableHeaderEntry {

    private final CColumn    mColumn;
    private       String     mText;
    private       String     mToolTip;
    private       Color      mBackground;
    private       Color      mForeground;
    private       ImageIcon  mIcon;
    private       Border     mBorder;
    /**
     * No default font is set, so getFont returns null until an event supplies one, and the
     * renderer keeps its label's own font.
     */
    private       Font       mFont;

    CTableHeaderEntry(@NotNull CColumn aColumn) {
      mText = "";
      mToolTip = "";
      mBackground = CNamedColors.get("silver").getColor(100);
      // UIManager returns null for keys the current look and feel does not define, and a null
      // foreground or border leaves the renderer's label colour or panel border unset.
      mForeground = UIManager.getColor("tableheader.foreground");
      mIcon = null;
      mBorder = UIManager.getBorder("tableheader.cellborder");
      mColumn = aColumn;
    }

    @NotNull
    CColumn getColumn() {
      return mColumn;
    }

    String getToolTip() {
      return mToolTip;
    }

    void setToolTip(String aToolTip) {
      mToolTip = aToolTip;
    }

    Color getBackground() {
      return mBackground;
    }

    void setBackground(Color aBackground) {
      mBackground = aBackground;
    }

    Color getForeground() {
      return mForeground;
    }

    void setForeground(Color aForeground) {
      mForeground = aForeground;
    }

    ImageIcon getIcon() {
      return mIcon;
    }

    void setIcon(ImageIcon aIcon) {
      mIcon = aIcon;
    }

    Border getBorder() {
      return mBorder;
    }

    void setBorder(Border aBorder) {
      mBorder = aBorder;
    }

    Font getFont() {
      return mFont;
    }

    void setFont(Font aFont) {
      mFont = aFont;
    }

    String getText() {
      return mText;
    }

    void setText(@NotNull String aText) {
      mText = aText;
    }

    /**
     * Each attribute is replaced only when the event carries it, so a partial event keeps the
     * earlier values. A null tooltip or value is skipped, while an empty string still overwrites.
     */
    void apply(CEventTableHeader aEvent) {
      CEventLabelAttributes la = aEvent.getLabelAttributes();
      String s = la.getTooltip();
      if (s != null) {
        setToolTip(s);
      }
      CEventColor headerBackground = la.getBackground();
      if (headerBackground != null) {
        setBackground(headerBackground.createColor());
      }
      CEventColor headerForeground = la.getForeground();
      if (headerForeground != null) {
        setForeground(headerForeground.createColor());
      }
      CEventIcon evIcon = la.getIcon();
      if (evIcon != null) {
        // If the icon cannot be built locally but has a path, the file is requested as an image
        // from the widget set's context. The request is tagged with the table widget's id and a
        // point made of the icon's x and a y of -1. The current icon stays in place meanwhile.
        ImageIcon icon = evIcon.createIcon(getClass());
        if (icon != null) {
          setIcon(icon);
        } else {
          String path = evIcon.getPath();
          if (path != null) {
            CWidget widget = mColumn.getTable().getWidget();
            widget.getWidgetSet().getContext().requestFile(path, widget.getId(), new Point(evIcon.getX(), -1), EFileDeliveryType.AS_IMAGE);
          }
        }
      }
      IBorder headerBorder = la.getBorder();
      if (headerBorder != null) {
        // The border and the font are set only when their factories return non-null, so a
        // conversion that yields null keeps the previous value.
        Border border = headerBorder.createBorder();
        if (border != null) {
          setBorder(border);
        }
      }
      CEventFont eventFont = la.getFont();
      if (eventFont != null) {
        Font font = eventFont.createFont();
        if (font != null) {
          setFont(font);
        }
      }
      Object o = la.getValue();
      if (o != null) {
        // Any value type becomes header text through toString, so a number value of 5 shows as
        // "5".
        setText(o.toString());
      }
    }

}
