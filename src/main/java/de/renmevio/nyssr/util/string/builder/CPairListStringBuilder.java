/*
 * Builds a brace-wrapped text of key=value pairs separated by ", ", such as "{a=1, b=2}", where
 * both append overloads write into one shared buffer. The instance also works as a comparator that
 * orders map entries by their keys, so callers can sort entries before appending them.
 */
package de.renmevio.nyssr.util.string.builder;

import java.util.Comparator;
import java.util.Map;

//***********************************************************
public class CPairListStringBuilder implements Comparator<Map.Entry<String, String>>
{
  //***********************************************************
  private final StringBuilder mSb = new StringBuilder(250);
  /**
   * Stays false until the first pair is written, and decides whether a separator goes in front of
   * the next pair.
   */
  private boolean mOnce = false;


  //***********************************************************
  public CPairListStringBuilder()
  {
    this.mSb.append("{");
  }


  //***********************************************************
  public void append(final String aKey, final String aValue)
  {
    if (!this.mOnce)
    {
      this.mOnce = true;
    }
    else
    {
      this.mSb.append(", ");
    }
    this.mSb.append(aKey);
    this.mSb.append("=");
    this.mSb.append(aValue);
  }


  //***********************************************************
  public void append(final Map.Entry<String, String> aEntry)
  {
    if (!this.mOnce)
    {
      this.mOnce = true;
    }
    else
    {
      this.mSb.append(", ");
    }
    this.mSb.append(aEntry.getKey());
    this.mSb.append("=");
    this.mSb.append(aEntry.getValue());
  }


  //***********************************************************
  @Override
  public int compare(final Map.Entry<String, String> o1, final Map.Entry<String, String> o2)
  {
    return o1.getKey().compareTo(o2.getKey());
  }


  //***********************************************************
  @Override
  public String toString()
  {
    // The closing brace is added only to the returned text and never stored, so pairs appended
    // after a call still land inside the braces.
    return this.mSb.toString() + "}";
  }
}
//***********************************************************
// END
//***********************************************************
