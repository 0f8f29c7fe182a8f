/*
 * Collects indented, optionally formatted text in one buffer. print and println first indent by
 * the current level, then format only when arguments and a '%' are present, and println ends with
 * the configured line break. append and newLine write raw text without indenting. inc, dec and
 * setTabSize change the indent used by later print calls, not text already written.
 */
package de.renmevio.nyssr.util.string.builder;

import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;

//***********************************************************
/**
* Helper to build a string with controlled ending of new lines, format, and indent.
*
*/
public class CStringBuilder
{
  //***********************************************************
  private static final char PERCENT = '%';


  //***********************************************************
  private final StringBuilder mSb = new StringBuilder(10000);
  private int mTabSize = 2;
  /**
   * Number of indent levels, where each level writes mTabSize spaces; 3 levels of size 2 give 6
   * spaces.
   */
  private int mTabCount = 0;
  private final String mNewLineString;


  //***********************************************************
  public CStringBuilder()
  {
    this(CUtilString.CRLF);
  }


  //***********************************************************
  public CStringBuilder(@NotNull final String aNewLineString)
  {
    this.mNewLineString = aNewLineString;
  }


  //***********************************************************
  public void setTabSize(final int aTabSize)
  {
    this.mTabSize = aTabSize;
  }


  //***********************************************************
  private void add(final String aFormat, final boolean aNewLine, final Object... aObjects)
  {
    appendTab();
    String text;
    // String.format is skipped when there are no arguments or no '%'. Literal text is then kept
    // unchanged, so "100%" with no arguments is appended as is instead of being parsed as a
    // format.
    if ((aObjects == null) || (aObjects.length <= 0) || (aFormat.indexOf(PERCENT) < 0))
    {
      text = aFormat;
    }
    else
    {
      text = String.format(aFormat, aObjects);
    }
    this.mSb.append(text);
    if (aNewLine)
    {
      this.mSb.append(this.mNewLineString);
    }
  }


  //***********************************************************
  public CStringBuilder append(final String aStr)
  {
    this.mSb.append(aStr);
    return this;
  }


  //***********************************************************
  public CStringBuilder append(final char aChar)
  {
    this.mSb.append(aChar);
    return this;
  }


  //***********************************************************
  public CStringBuilder appendTab()
  {
    for (int i = 0; i < this.mTabCount; i++)
    {
      for (int s = 0; s < this.mTabSize; s++)
      {
        append(' ');
      }
    }
    return this;
  }


  //***********************************************************
  public CStringBuilder dec()
  {
    // The level never goes below zero, so extra dec calls do nothing.
    if (this.mTabCount > 0)
    {
      this.mTabCount--;
    }
    return this;
  }


  //***********************************************************
  public CStringBuilder inc()
  {
    this.mTabCount++;
    return this;
  }


  //***********************************************************
  public CStringBuilder inc(final int aTabCount)
  {
    // Sets the level directly instead of adding to it, so inc(0) resets the indentation.
    this.mTabCount = aTabCount;
    return this;
  }


  //***********************************************************
  public CStringBuilder newLine()
  {
    // Writes only the line break; the next print or println applies the indentation, not this
    // call.
    this.mSb.append(this.mNewLineString);
    return this;
  }


  //***********************************************************
  public CStringBuilder print(final String aFormat, final Object... aObjects)
  {
    add(aFormat, false, aObjects);
    return this;
  }


  //***********************************************************
  public CStringBuilder println(final String aFormat, final Object... aObjects)
  {
    add(aFormat, true, aObjects);
    return this;
  }


  //***********************************************************
  public CStringBuilder setLength(final int aLength)
  {
    // Shortens the buffer to the given length; the indent level is left as it is.
    this.mSb.setLength(aLength);
    return this;
  }


  //***********************************************************
  @Override
  public String toString()
  {
    return this.mSb.toString();
  }
}
//***********************************************************
// END
//***********************************************************
