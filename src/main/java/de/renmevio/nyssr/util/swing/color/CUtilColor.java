package de.renmevio.nyssr.util.swing.color;

import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilIntegerArray;
import de.renmevio.nyssr.util.CUtilRandom;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * utility fuer Color
 */
public final class CUtilColor
{
  public static final String ALPHA = "alpha";

  public static final String BLUE = "blue";

  public static final String GREEN = "green";

  public static final String RED = "red";

  public static final int MAX_ALPHA = 255;
  
  public static final String NAME = "name";
  
  /**
   * Separator used by fromString and fromHexWithAlpha; its value is a comma.
   */
  public static final String COLON = ",";
  
  
  private static final int MAX_BYTE = 255;
  /**
   * Bit indices inside the one-byte flag field that precedes a colour in a stream.
   */
  private static final int IS_NULL = 0;
  private static final int IS_RGB = 1;
  private static final int ARRAY_SIZE = 4;
  private static final int MAX_COLOR = 255;
  private static final int RED_POS = 0;
  private static final int GREEN_POS = 1;
  private static final int BLUE_POS = 2;
  private static final int ALPHA_POS = 3;
  
  
  /**
   * constructor
   */
  private CUtilColor()
  {
  }

  /**
   * farbe aus stream
   * 
   * @param aStream
   *          stream
   * @return farbe
   * @throws IOException Java IO Error
   */
  @NotNull
  public static Color fromStream(@NotNull DataInput aStream)
    throws IOException
  {
    // Layout: a flag byte, then four bytes R,G,B,A only when the colour is not null and the RGB
    // flag is set. Otherwise no further bytes are read and white is returned.
    Color color = Color.WHITE;
    CBitField bf = new CBitField(8);
    bf.fromStream(aStream, 1);
    if (!bf.get(IS_NULL) && bf.get(IS_RGB))
      {
      byte[] arr = new byte[ARRAY_SIZE];
      aStream.readFully(arr);
      // The mask turns a signed byte back into 0..255, so (byte) 200, read as -56, becomes 200
      // again.
      int red = arr[RED_POS] & MAX_BYTE;
      int green = arr[GREEN_POS] & MAX_BYTE;
      int blue = arr[BLUE_POS] & MAX_BYTE;
      int alpha = arr[ALPHA_POS] & MAX_BYTE;
      color = new Color(red, green, blue, alpha);
      }
    return color;
  }
  
  /**
   * @param aText text
   * @return farbe
   */
  @NotNull
  public static Color fromString(@NotNull String aText)
  {
    return fromString(aText, Color.WHITE);
  }
  
  /**
   * @param aText text
   * @param aDefault  default
   * @return farbe
   */
  @NotNull
  public static Color fromString(
    @NotNull String aText,
    @NotNull Color aDefault)
  {
    Color color = aDefault;
    // A colour name takes precedence over a number list. Name lookup ignores case and surrounding
    // spaces.
    CNamedColor namedColor = CNamedColors.get(aText);
    if (namedColor != null)
      {
      return namedColor.getColor(MAX_COLOR);
      }
    // Four numbers are read as r,g,b,a, and three as r,g,b with full alpha. "255,0,0" gives opaque
    // red. Any other count returns aDefault.
    int[] arr = CUtilIntegerArray.fromString(aText, CUtilColor.COLON);
    if (arr.length == ARRAY_SIZE)
      {
      color = new Color(arr[RED_POS], arr[GREEN_POS], arr[BLUE_POS],
        arr[ALPHA_POS]);
      }
    if (arr.length == 3)
      {
      color = new Color(arr[RED_POS], arr[GREEN_POS], arr[BLUE_POS],
        MAX_COLOR);
      }
    return color;
  }
  /**
   * farbe toStream
   * 
   * @param aStream
   *          stream
   * @param aColor
   *          farbe
   * @throws IOException Java IO Error
   */
  public static void toStream(
    @NotNull DataOutput aStream,
    @Nullable Color aColor)
    throws IOException
  {
    // IS_RGB is always set. A null colour writes only the flag byte, and fromStream then returns
    // white.
    CBitField bf = new CBitField(8);
    bf.set(IS_RGB, true);
    if (aColor != null)
      {
      bf.set(IS_NULL, false);
      bf.toStreamWithoutLength(aStream);
      byte[] arr = new byte[ARRAY_SIZE];
      int red = aColor.getRed();
      // The casts keep the low 8 bits, which fromStream masks back to 0..255.
      arr[RED_POS] = (byte) red;
      arr[GREEN_POS] = (byte) aColor.getGreen();
      arr[BLUE_POS] = (byte) aColor.getBlue();
      arr[ALPHA_POS] = (byte) aColor.getAlpha();
      aStream.write(arr);
      }
    else
      {
      bf.set(IS_NULL, true);
      bf.toStreamWithoutLength(aStream);
      }
  }

  /**
   * Wandelt eine Color in einen String "r,g,b,a"; null ergibt weiss
   * @param aColor Color
   * @return farbe als String
   */
  public static String toString(Color aColor)
  {
    int[] arr;
    if (aColor == null)
      {
      // Written as "255,255,255,255", which fromString reads back as opaque white.
      arr = new int[] { MAX_COLOR, MAX_COLOR, MAX_COLOR, MAX_COLOR };
      }
    else
      {
      arr = new int[] { aColor.getRed(), aColor.getGreen(), aColor.getBlue(),
        aColor.getAlpha() };
      }
    return CUtilIntegerArray.toString(arr, ',', 0);
  }

  /**
   * farbe parseen
   * 
   * @param aValue
   *          string properties
   * @return color
   */
  public static Color parseStringProperties(
    @NotNull CStringProperties aValue)
  {
    // The alpha property applies to both forms. A name property takes precedence over red, green
    // and blue, each of which defaults to "0".
    int alpha = MAX_ALPHA;
    String s = aValue.get(ALPHA, null);
    if (CUtilString.isValid(s))
      {
      alpha = CUtilInteger.fromString(s, MAX_ALPHA);
      }
    String name = aValue.get(NAME, null);
    if (name != null)
      {
      Color color = fromString(name);
      // With alpha at 255, any alpha inside the name text is kept, so "0,0,0,128" keeps 128. Any
      // other alpha replaces it.
      if (alpha == MAX_ALPHA)
        {
        return color;
        }
      return setAlpha(color, alpha);
      }
    String redStr = aValue.get(RED, "0");
    int red = CUtilInteger.fromString(redStr);
    String greenStr = aValue.get(GREEN, "0");
    int green = CUtilInteger.fromString(greenStr);
    String blueStr = aValue.get(BLUE, "0");
    int blue = CUtilInteger.fromString(blueStr);
    return new Color(red, green, blue, alpha);
  }
  
  /**
   * setzt den alphawert einer farbe
   * 
   * @param aColor
   *          farbe in die alpha gesetzt wird
   * @param aAlpha
   *          alpha wert
   * @return farbe
   */
  @NotNull
  public static Color setAlpha(@NotNull Color aColor, int aAlpha)
  {
    return new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(),
      aAlpha);
  }

  /**
   * Methode um ein HEX zu parsen
   * 
   * @param aHex String
   * @return HEX als Wert
   */
  public static int[] fromHexAsArray(@NotNull String aHex)
  {
    // Input that is not six characters after an optional '#' gives {0,0,0}. Non-hex characters
    // throw NumberFormatException. "#F0F8FF" gives {240,248,255}.
    int[] result = new int[3];
    String hex = (aHex.startsWith("#")) ? aHex.substring(1) : aHex;

    if (hex.length() == 6)
      {
      String c1 = hex.substring(0, 2);
      String c2 = hex.substring(2, 4);
      String c3 = hex.substring(4);

      result[0] = Integer.valueOf(c1, 16);
      result[1] = Integer.valueOf(c2, 16);
      result[2] = Integer.valueOf(c3, 16);

      }
    return result;
  }

  /**
   *
   * @param aHex HEx wizh 0-9,A-F
   * @param aAlpha Alphawert
   * @return Color
   */
  @NotNull
  public static Color fromHex(@NotNull String aHex, int aAlpha)
  {
    int [] rgb = fromHexAsArray(aHex);
    return new Color(rgb [0], rgb [1],rgb [2], aAlpha);
  }

  /**
   * Methode um ein HEX zu parsen
   *
   * @param aHex String
   * @return HEX als Wert
   */
  public static Color fromHexWithAlpha(@NotNull String aHex)
  {
    // Format is "#RRGGBB,alpha", so "#FF0000,128" is red at alpha 128. Without the alpha part,
    // alpha is 255.
    String[] split = aHex.split(COLON);
    int [] rgb = {0,0,0};
    int alpha = MAX_ALPHA;
    
    if (split.length >= 1) {
        rgb = fromHexAsArray(split[0]);
    }
    if (split.length >= 2) {
        alpha = Integer.parseInt(split[1]);
    }
    return new Color(rgb[0], rgb[1], rgb[2], alpha); 

  }

  /**
   * Wandelt eine Color in ein Hexstring
   * @param aColor Color
   * @return Hex als String
   */
  @NotNull
  public static String toHex(@NotNull Color aColor)
  {
    // Uppercase hex with two digits per channel; alpha is dropped. (240,248,255) gives "#F0F8FF".
    return String.format("#%02X%02X%02X", aColor.getRed(), aColor.getGreen(), aColor.getBlue());
  }
  
  
  /**
   * Wandelt eine Color in ein Hexstring
   * @param aColor Color
   * @return Hex als String
   */
  @NotNull
  public static String toHexWithAlpha(@NotNull Color aColor)
  {
    // Output matches the "#RRGGBB,alpha" form read by fromHexWithAlpha.
    return toHex(aColor) + "," + aColor.getAlpha();
  }
  
  
  /**
   * Erzeugt eine zufaellige Farbe
   * @return Color Zufallsfarbe
   */
  @NotNull
  public static Color random() {
    // nextInt(256) gives 0..255 for each channel; the result is always opaque.
    return new Color(CUtilRandom.getRandom().nextInt(256),
            CUtilRandom.getRandom().nextInt(256),
            CUtilRandom.getRandom().nextInt(256),
            CUtilColor.MAX_ALPHA);
  }

  public static void toHexWithAlpha()
  {
  }
}
