/*
 * Paints a rounded bubble outline around a Swing component, with an optional triangular pointer
 * hanging from its bottom edge near the left or right side. The size setters store a value and
 * then call calc, which rebuilds the stroke and the insets before the next paint. paintBorder
 * merges the rounded rectangle and the pointer into one Area. It fills the rest of the border
 * bounds with the nearest opaque ancestor's background, then strokes the Area in the line colour.
 */
package de.renmevio.nyssr.util.swing.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CBubbleBorder
  extends AbstractBorder
{
  private EPointerPosition mPointerPosition = EPointerPosition.none;
  private Color mLineColor = Color.BLACK;
  private int mThickness = 1;
  private int mRadius = 15;
  /**
   * Height of the pointer triangle and also the width of its base; this space is reserved in the
   * bottom inset.
   */
  private int mPointerSize = 0;

  private Insets mInsets = null;
  private BasicStroke mStroke = null;

  final RenderingHints mHints;
  private int mStrokePad;
  private static final int POINTER_PAD = 4;

  public CBubbleBorder()
  {
    mHints = new RenderingHints(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    calc();
  }

  public void setPointerPosition(
    EPointerPosition aPointerPosition)
  {
    mPointerPosition = aPointerPosition;
  }

  public void setRadius(int aRadius)
  {
    mRadius = aRadius;
    calc();
  }

  public void setPointerSize(int aPointerSize)
  {
    mPointerSize = aPointerSize;
    calc();
  }

  public void setThickness(int aThickness)
  {
    mThickness = aThickness;
    calc();
  }

  public void setLineColor(@NotNull Color aLineColor)
  {
    mLineColor = aLineColor;
  }

  @Override
  public Insets getBorderInsets(Component c)
  {
    // The same Insets object is returned on every call until calc replaces it.
    return mInsets;
  }

  @Override
  public Insets getBorderInsets(Component c, Insets insets)
  {
    return getBorderInsets(c);
  }

  /**
   * The stroke is centred on the path, so half its thickness is padded inward; e.g. thickness 4,
   * radius 10, pointer 8 gives strokePad 2, insets of 12 on top, left and right, and 12+8+2=22 at
   * the bottom.
   */
  private void calc()
  {
    mStroke = new BasicStroke(mThickness);
    mStrokePad = mThickness / 2;
    int pad = mRadius + mStrokePad;
    int bottomPad = pad + mPointerSize + mStrokePad;
    mInsets = new Insets(pad, pad, bottomPad, pad);
  }

  @Override
  public void paintBorder(
    Component c,
    Graphics g,
    int x,
    int y,
    int width,
    int height)
  {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHints(mHints);

    // Bottom of the bubble body, with the pointer drawn in the space below it; e.g. height 100,
    // thickness 2, pointer 10 gives 88.
    int bottomLineY = height - mThickness - mPointerSize;

    RoundRectangle2D.Double bubble = new RoundRectangle2D.Double(
      mStrokePad,
      mStrokePad,
      width - mThickness,
      bottomLineY,
      mRadius,
      mRadius);

    Polygon pointer = new Polygon();
    if (mPointerPosition == EPointerPosition.left)
      {
      // E.g. strokePad 1, radius 15, pointer size 10: the base runs from x=20 to x=30 and the tip
      // sits at x=25.
      pointer.addPoint(mStrokePad + mRadius + POINTER_PAD, bottomLineY);
      pointer.addPoint(mStrokePad + mRadius + POINTER_PAD + mPointerSize, bottomLineY);
      pointer.addPoint(mStrokePad + mRadius + POINTER_PAD + mPointerSize / 2, height - mStrokePad);
      }
    else if (mPointerPosition == EPointerPosition.right)
      {
      pointer.addPoint(width - (mStrokePad + mRadius + POINTER_PAD), bottomLineY);
      pointer.addPoint(width - (mStrokePad + mRadius + POINTER_PAD + mPointerSize), bottomLineY);
      pointer.addPoint(width - (mStrokePad + mRadius + POINTER_PAD + mPointerSize / 2), height - mStrokePad);
      }

    // Taking the union makes the outline one path with no line across the pointer's base; with
    // position none the polygon is empty and adds nothing.
    Area area = new Area(bubble);
    area.add(new Area(pointer));

    // füll mit hintergrund 
    Color bg = getParentBackground(c);
    if (bg != null)
      {
      Rectangle rect = new Rectangle(0, 0, width, height);
      Area borderRegion = new Area(rect);
      // Only the area outside the bubble is filled, which covers the corners left open by the
      // rounded outline.
      borderRegion.subtract(area);

      Shape oldClip = g2.getClip();
      g2.clip(borderRegion);
      g2.setColor(bg);
      g2.fillRect(0, 0, width, height);
      g2.setClip(oldClip);
      }

    if (mThickness > 0)
      {
      g2.setColor(mLineColor);
      g2.setStroke(mStroke);
      g2.draw(area);
      }
  }

  @Nullable
  private Color getParentBackground(@NotNull Component aComponent)
  {
    Component parent = aComponent.getParent();
    while (parent != null)
      {
      if (parent.isOpaque())
        {
        return parent.getBackground();
        }
      parent = parent.getParent();
      }
    return null;
  }
}
