package de.renmevio.nyssr.util.swing.color;

import de.renmevio.nyssr.exception.CUtilCheck;

import java.awt.Color;

/**
 * RGB triple with an optional name. toString returns the name, which is empty for the unnamed
 * constructor.
 */
public final class CNamedColor
{
  private final String mName;
  private final int mRed;
  private final int mGreen;
  private final int mBlue;
  
  public CNamedColor(int aRed, int aGreen, int aBlue)
  {
    mName = "";
    mRed = aRed;
    mGreen = aGreen;
    mBlue = aBlue;
  }
  
  public CNamedColor(String aName, int aRed, int aGreen, int aBlue)
  {
    mName = aName;
    mRed = aRed;
    mGreen = aGreen;
    mBlue = aBlue;
  }
  
  /**
   * Accepts "#RRGGBB" or "RRGGBB". The length check applies after the '#' is stripped. "#F0F8FF"
   * gives 240, 248, 255.
   */
  CNamedColor(String aName, String aColor)
  {
    mName = aName;
    String in;
    if (aColor.charAt(0) == '#')
      {
      in = aColor.substring(1);
      }
    else
      {
      in = aColor;
      }
    CUtilCheck.checkEqual(in.length(), 6, "Invalid length (allowed id #F0F8FF or F0F8FF)");
    int[] data = new int[3];
    for (int i=0; i<6; i+=2)
      {
      data[i/2] = 
          (Character.digit(in.charAt(i), 16) << 4)
        + Character.digit(in.charAt(i+1), 16);
      }
    mRed = data[0];
    mGreen = data[1];
    mBlue = data[2];
  }
  
  /**
   * Built from the three components only, so the name plays no part. Equal triples with different
   * names get the same hash; the components (0..255) are packed as 0xRRGGBB, so different triples
   * never do.
   */
  public static int getHash(
    int aRed,
    int aGreen,
    int aBlue)
  {
    return (aRed << 16) | (aGreen << 8) | aBlue;
  }
  /**
   * @return the blue
   */
  public int getBlue()
  {
    return mBlue;
  }
  
  /**
   * Alpha must be 0..255; java.awt.Color throws IllegalArgumentException outside that range.
   */
  public Color getColor(int aAlpha)
  {
    return new Color(mRed, mGreen, mBlue, aAlpha);
  }
  
  /**
   * A new array is returned on each call.
   */
  public int[] getRGB()
  {
    return new int [] {mRed, mGreen, mBlue};
  }

  /**
   * @return the green
   */
  public int getGreen()
  {
    return mGreen;
  }
  
  public int getHash()
  {
    return getHash(mRed, mGreen, mBlue);
  }

  /**
   * @return the name
   */
  public String getName()
  {
    return mName;
  }

  /**
   * @return the red
   */
  public int getRed()
  {
    return mRed;
  }

  @Override
  public String toString()
  {
    return mName;
  }
  
  
}
