/*
 * Holds a fixed table of named colours, built once in the static initializer, and looks them up by
 * name or by red, green and blue components. Each add parses a hex code into a CNamedColor and
 * files it in two maps. One map is keyed by the trimmed, lower-cased name, so name lookup ignores
 * case and surrounding spaces. The other is keyed by the packed component hash. Several names
 * share a code, such as Gray and Grey or Aqua and Cyan, and the component map keeps only the name
 * added last.
 */
package de.renmevio.nyssr.util.swing.color;

import java.util.HashMap;
import java.util.Map;

public final class CNamedColors
{
  /**
   * Keys are trimmed and lower case, so a lookup must normalise its input the same way.
   */
  private static final Map<String, CNamedColor> NAME_TO_COLOR = new HashMap<>();
  /**
   * Holds one entry per distinct component triple; a later add with the same triple replaces the
   * earlier entry.
   */
  private static final Map<Integer, CNamedColor> HASH_TO_COLOR = new HashMap<>();
  
  static {
    // Each code must be six hex digits, with or without a leading '#', or the length check in
    // CNamedColor is hit while the class initializes.
    add("AliceBlue","#F0F8FF");
    add("AntiqueWhite","#FAEBD7");
    add("Aqua","#00FFFF");
    add("Aquamarine","#7FFFD4");
    add("Azure","#F0FFFF");
    add("Beige","#F5F5DC");
    add("Bisque","#FFE4C4");
    add("Black","#000000");
    add("BlanchedAlmond","#FFEBCD");
    add("Blue","#0000FF");
    add("BlueViolet","#8A2BE2");
    add("Brown","#A52A2A");
    add("BurlyWood","#DEB887");
    add("CadetBlue","#5F9EA0");
    add("Chartreuse","#7FFF00");
    add("Chocolate","#D2691E");
    add("Coral","#FF7F50");
    add("CornflowerBlue","#6495ED");
    add("Cornsilk","#FFF8DC");
    add("Crimson","#DC143C");
    add("Cyan","#00FFFF");
    add("DarkBlue","#00008B");
    add("DarkCyan","#008B8B");
    add("DarkGoldenRod","#B8860B");
    add("DarkGray","#A9A9A9");
    add("DarkGrey","#A9A9A9");
    add("DarkGreen","#006400");
    add("DarkKhaki","#BDB76B");
    add("DarkMagenta","#8B008B");
    add("DarkOliveGreen","#556B2F");
    add("DarkOrange","#FF8C00");
    add("DarkOrchid","#9932CC");
    add("DarkRed","#8B0000");
    add("DarkSalmon","#E9967A");
    add("DarkSeaGreen","#8FBC8F");
    add("DarkSlateBlue","#483D8B");
    add("DarkSlateGray","#2F4F4F");
    add("DarkSlateGrey","#2F4F4F");
    add("DarkTurquoise","#00CED1");
    add("DarkViolet","#9400D3");
    add("DeepPink","#FF1493");
    add("DeepSkyBlue","#00BFFF");
    add("DimGray","#696969");
    add("DimGrey","#696969");
    add("DodgerBlue","#1E90FF");
    add("FireBrick","#B22222");
    add("FloralWhite","#FFFAF0");
    add("ForestGreen","#228B22");
    add("Fuchsia","#FF00FF");
    add("Gainsboro","#DCDCDC");
    add("GhostWhite","#F8F8FF");
    add("Gold","#FFD700");
    add("GoldenRod","#DAA520");
    add("Gray","#808080");
    add("Grey","#808080");
    add("Green","#008000");
    add("GreenYellow","#ADFF2F");
    add("HoneyDew","#F0FFF0");
    add("HotPink","#FF69B4");
    add("IndianRed","#CD5C5C");
    add("Indigo","#4B0082");
    add("Ivory","#FFFFF0");
    add("Khaki","#F0E68C");
    add("Lavender","#E6E6FA");
    add("LavenderBlush","#FFF0F5");
    add("LawnGreen","#7CFC00");
    add("LemonChiffon","#FFFACD");
    add("LightBlue","#ADD8E6");
    add("LightCoral","#F08080");
    add("LightCyan","#E0FFFF");
    add("LightGoldenRodYellow","#FAFAD2");
    add("LightGray","#D3D3D3");
    add("LightGrey","#D3D3D3");
    add("LightGreen","#90EE90");
    add("LightPink","#FFB6C1");
    add("LightSalmon","#FFA07A");
    add("LightSeaGreen","#20B2AA");
    add("LightSkyBlue","#87CEFA");
    add("LightSlateGray","#778899");
    add("LightSlateGrey","#778899");
    add("LightSteelBlue","#B0C4DE");
    add("LightYellow","#FFFFE0");
    add("Lime","#00FF00");
    add("LimeGreen","#32CD32");
    add("Linen","#FAF0E6");
    add("Magenta","#FF00FF");
    add("Maroon","#800000");
    add("MediumAquaMarine","#66CDAA");
    add("MediumBlue","#0000CD");
    add("MediumOrchid","#BA55D3");
    add("MediumPurple","#9370DB");
    add("MediumSeaGreen","#3CB371");
    add("MediumSlateBlue","#7B68EE");
    add("MediumSpringGreen","#00FA9A");
    add("MediumTurquoise","#48D1CC");
    add("MediumVioletRed","#C71585");
    add("MidnightBlue","#191970");
    add("MintCream","#F5FFFA");
    add("MistyRose","#FFE4E1");
    add("Moccasin","#FFE4B5");
    add("NavajoWhite","#FFDEAD");
    add("Navy","#000080");
    add("OldLace","#FDF5E6");
    add("Olive","#808000");
    add("OliveDrab","#6B8E23");
    add("Orange","#FFA500");
    add("OrangeRed","#FF4500");
    add("Orchid","#DA70D6");
    add("PaleGoldenRod","#EEE8AA");
    add("PaleGreen","#98FB98");
    add("PaleTurquoise","#AFEEEE");
    add("PaleVioletRed","#DB7093");
    add("PapayaWhip","#FFEFD5");
    add("PeachPuff","#FFDAB9");
    add("Peru","#CD853F");
    add("Pink","#FFC0CB");
    add("Plum","#DDA0DD");
    add("PowderBlue","#B0E0E6");
    add("Purple","#800080");
    add("RebeccaPurple", "#663399");
    add("Red","#FF0000");
    add("RosyBrown","#BC8F8F");
    add("RoyalBlue","#4169E1");
    add("SaddleBrown","#8B4513");
    add("Salmon","#FA8072");
    add("SandyBrown","#F4A460");
    add("SeaGreen","#2E8B57");
    add("SeaShell","#FFF5EE");
    add("Sienna","#A0522D");
    add("Silver","#C0C0C0");
    add("SkyBlue","#87CEEB");
    add("SlateBlue","#6A5ACD");
    add("SlateGray","#708090");
    add("SlateGrey","#708090");
    add("Snow","#FFFAFA");
    add("SpringGreen","#00FF7F");
    add("SteelBlue","#4682B4");
    add("Tan","#D2B48C");
    add("Teal","#008080");
    add("Thistle","#D8BFD8");
    add("Tomato","#FF6347");
    add("Turquoise","#40E0D0");
    add("Violet","#EE82EE");
    add("Wheat","#F5DEB3");
    add("White","#FFFFFF");
    add("WhiteSmoke","#F5F5F5");
    add("Yellow","#FFFF00");
    add("YellowGreen","#9ACD32");
  }
  
  private CNamedColors()
  {
    // ueberfluessig
  }

  private static void add(String aName, String aColor)
  {
    // The trimmed name keeps its original case inside the colour, so getName and toString return
    // it as listed, for example AliceBlue.
    String n = aName.trim();
    CNamedColor c = new CNamedColor(n, aColor);
    NAME_TO_COLOR.put(n.toLowerCase(), c);
    int hash = c.getHash();
    // put replaces earlier entries: "#00FFFF" is added for Aqua first and Cyan later, so get(0,
    // 255, 255) returns Cyan.
    HASH_TO_COLOR.put(hash, c);
  }
  
  /**
   * Returns null when no entry matches. The hash of the triple is looked up; it differs for every
   * triple, so only a named colour with these components is found.
   */
  public static CNamedColor get(
    int aRed,
    int aGreen,
    int aBlue)
  {
    int hash = CNamedColor.getHash(aRed, aGreen, aBlue);
    return HASH_TO_COLOR.get(hash);
  }
  
  public static CNamedColor get(String aName)
  {
    // A null name gives null, the same result as an unknown name.
    if (aName == null)
    {
    return null;
    }
    // Uses the same normalisation as add: "  ALICEBLUE " becomes "aliceblue" and finds AliceBlue.
    String n = aName.trim().toLowerCase();
    return NAME_TO_COLOR.get(n);
  }
}
