/*
 * Immutable holder of four strings, namely a widget, an ancestor widget, a width and a height,
 * stored exactly as given with no parsing or checks. CWidget collects these objects in a list that
 * it creates on first use.
 */
package de.renmevio.nyssr.remoteskin.model;

public class CResizeDependency {
   private final String mWidget;
   private final String mAncestorWidget;
   private final String mWidth;
   private final String mHeight;

   public CResizeDependency(final String aWidget, final String aAncestorWidget, final String aWidth, final String aHeight) {
      mWidget = aWidget;
      mAncestorWidget = aAncestorWidget;
      mWidth = aWidth;
      mHeight = aHeight;
   }

   public String getAncestorWidget() {
      return mAncestorWidget;
   }

   public String getHeight() {
      return mHeight;
   }

   public String getWidget() {
      return mWidget;
   }

   public String getWidth() {
      return mWidth;
   }
}
