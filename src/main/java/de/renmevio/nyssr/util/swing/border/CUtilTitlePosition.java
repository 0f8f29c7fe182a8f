/*
 * Translates a text key that names a title position into the matching TitledBorder constant, using
 * a table filled once when the class loads.
 */
package de.renmevio.nyssr.util.swing.border;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;

public class CUtilTitlePosition
{
  private static final CIntegerToStringMap mMap = new CIntegerToStringMap("TitledBorderPosition");

  static {
    // The key "top" maps to ABOVE_TOP; TOP itself has no key.
    mMap.add("top", TitledBorder.ABOVE_TOP);
    mMap.add("belowtop", TitledBorder.BELOW_TOP);
    mMap.add("abovebottom", TitledBorder.ABOVE_BOTTOM);
    mMap.add("bottom", TitledBorder.BOTTOM);
    mMap.add("belowbottom", TitledBorder.BELOW_BOTTOM);
    }
    
  public static int get(@Nullable String aKey)
  {
    // A null or empty key returns DEFAULT_POSITION directly; any other key is looked up with
    // DEFAULT_POSITION passed as the fallback.
    if (CUtilString.isEmpty(aKey))
      {
      return TitledBorder.DEFAULT_POSITION;
      }
    return mMap.get(aKey, TitledBorder.DEFAULT_POSITION);
  }
  
  private CUtilTitlePosition()
  {
    
  }
}
