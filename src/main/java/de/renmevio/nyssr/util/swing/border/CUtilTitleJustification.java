/*
 * Translates a text key that names a title justification into the matching TitledBorder constant,
 * using a table filled once when the class loads.
 */
package de.renmevio.nyssr.util.swing.border;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;

public class CUtilTitleJustification
{
  private static final CIntegerToStringMap mMap = new CIntegerToStringMap("TitledBorderJustification");

  static {
    mMap.add("left", TitledBorder.LEFT);
    mMap.add("center", TitledBorder.CENTER);
    mMap.add("right", TitledBorder.RIGHT);
    mMap.add("leading", TitledBorder.LEADING);
    mMap.add("trailing", TitledBorder.TRAILING);
    }
    
  public static int get(@Nullable String aKey)
  {
    // A null or empty key returns DEFAULT_JUSTIFICATION directly; any other key is looked up with
    // DEFAULT_JUSTIFICATION passed as the fallback.
    if (CUtilString.isEmpty(aKey))
      {
      return TitledBorder.DEFAULT_JUSTIFICATION;
      }
    return mMap.get(aKey, TitledBorder.DEFAULT_JUSTIFICATION);
  }
  
  private CUtilTitleJustification()
  {
    
  }
}
