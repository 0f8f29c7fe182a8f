/*
 * Translates integer codes between two numbering schemes, "our" and "their", and keeps a display
 * name for each of our values. add fills all three maps at once. Lookups in either direction fall
 * back to a configured default of ours when a value is unknown.
 */
package de.renmevio.nyssr.util.swing;

import java.util.HashMap;
import java.util.Map;

//***********************************************************
/**
* Map of keys and values with translation methods to inter-changing keys to values.
*
*/
public class CIntegerToIntegerMap
{
  //***********************************************************
  private final Map<Integer, Integer> mTheirByOur = new HashMap<>();
  private final Map<Integer, Integer> mOurByTheir = new HashMap<>();
  private final Map<Integer, String> mNameByOur = new HashMap<>();

  private final int mOurDefault;
  private final String mName;


  //***********************************************************
  public CIntegerToIntegerMap(final String aName, final int aOurDefault)
  {
    this.mName = aName;
    this.mOurDefault = aOurDefault;
  }


  //***********************************************************
  public void add(final int aOurValue, final int aTheirValue, final String aName)
  {
    this.mTheirByOur.put(aOurValue, aTheirValue);
    // The reverse map is filled at the same time, so a later add with the same their-value points
    // getOurByTheir at the newer our-value.
    this.mOurByTheir.put(aTheirValue, aOurValue);
    this.mNameByOur.put(aOurValue, aName);
  }


  //***********************************************************
  public String getName()
  {
    return this.mName;
  }


  //***********************************************************
  public String getNameByOur(final int aOur)
  {
    return this.mNameByOur.get(aOur);
  }


  //***********************************************************
  public int getOurByTheir(final int aTheir)
  {
    Integer result = this.mOurByTheir.get(aTheir);
    // An unknown their-value maps to the default; with default 0, an unmapped 99 yields 0.
    return result == null ? this.mOurDefault : result.intValue();
  }


  //***********************************************************
  public int getOurDefault()
  {
    return this.mOurDefault;
  }


  //***********************************************************
  public int getTheirByOur(final int aOur)
  {
    Integer result = this.mTheirByOur.get(aOur);
    // An unknown our-value falls back to whatever their-value was registered for the default
    // our-value.
    return result == null ? this.mTheirByOur.get(this.mOurDefault) : result;
  }
}
//***********************************************************
// END
//***********************************************************
