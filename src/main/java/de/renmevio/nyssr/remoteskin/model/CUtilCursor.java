/*
 * Maps cursor names to the java.awt.Cursor type constants. The map is filled once in a static
 * block, and names are parsed with DEFAULT_CURSOR as the fallback.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import java.awt.Cursor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilCursor {
   /**
    * A single static map shared by every caller. getCursors hands out this same instance, so
    * changes made through it are seen everywhere.
    */
   private static final CIntegerToStringMap mCursor = new CIntegerToStringMap("Cursor");

   static {
      mCursor.add("DEFAULT", Cursor.DEFAULT_CURSOR);
      mCursor.add("CROSSHAIR", Cursor.CROSSHAIR_CURSOR);
      mCursor.add("TEXT", Cursor.TEXT_CURSOR);
      mCursor.add("WAIT", Cursor.WAIT_CURSOR);
      mCursor.add("SW_RESIZE", Cursor.SW_RESIZE_CURSOR);
      mCursor.add("SE_RESIZE", Cursor.SE_RESIZE_CURSOR);
      mCursor.add("NW_RESIZE", Cursor.NW_RESIZE_CURSOR);
      mCursor.add("NE_RESIZE", Cursor.NE_RESIZE_CURSOR);
      mCursor.add("N_RESIZE", Cursor.N_RESIZE_CURSOR);
      mCursor.add("S_RESIZE", Cursor.S_RESIZE_CURSOR);
      mCursor.add("W_RESIZE", Cursor.W_RESIZE_CURSOR);
      mCursor.add("E_RESIZE", Cursor.E_RESIZE_CURSOR);
      mCursor.add("HAND", Cursor.HAND_CURSOR);
      mCursor.add("MOVE", Cursor.MOVE_CURSOR);
   }

   public static CIntegerToStringMap getCursors() {
      return mCursor;
   }

   /**
    * Ignores its argument and returns DEFAULT_CURSOR. A call whose argument has the static type
    * String picks the other overload instead.
    */
   public static int parse(@Nullable final Object aValue) {
      return Cursor.DEFAULT_CURSOR;
   }

   public static int parse(@NotNull final String aValue) {
      // DEFAULT_CURSOR is passed as the fallback value, used for names outside the fourteen added
      // above, such as "POINTER".
      return mCursor.get(aValue, Cursor.DEFAULT_CURSOR);
   }
}
