package de.renmevio.nyssr.util.swing.rectangle;

import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.arguments.CArgumentList;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds java.awt.Rectangle values from a Rectangle, a string or a property list. Unlike
 * CUtilPoint, fallbacks are 0 and never the default's components.
 */
public class CUtilRectangle {

    public static final String X = "x";
    public static final String Y = "y";
    public static final String W = "w";
    public static final String H = "h";

    public static final String DELIMITER2 = "=";
    public static final String DELIMITER1 = ",";
    public static final String ZERO = "0";

    private CUtilRectangle(){}

    /**
     * The method $unpack is a convenient method which takes a generic datatype and
     * returns a swing Rectangle type. The method handles the passed datatype as follows:
     * IF it is java.awt.Rectangle THEN it is returned as it is.
     * IF it is java.lang.String THEN it calls the method $unpack(String aValue).
     * IF it is de.renmevio.nyssr.util.properties.CStringProperties THEN it calls the method $unpack(CStringProperties aValue).
     *
     * @param aValue   the generic datatype to unpack.
     * @param aDefault the default value.
     * @return the swing Rectangle or the default value if the passed datatype does not match any mentioned above.
     */
    public static Rectangle unpack(@Nullable Object aValue, @Nullable Rectangle aDefault){
        // The same instance is returned, not a copy, so changes by the caller affect the source
        // value.
        if (aValue instanceof Rectangle)
            return (Rectangle)aValue;
        // The String and CStringProperties branches ignore aDefault. A malformed string returns
        // null, not aDefault.
        if (aValue instanceof String)
            return unpack((String) aValue);
        if (aValue instanceof CStringProperties)
            return unpack((CStringProperties) aValue);
        return aDefault;
    }


    /**
     * The method $unpack unpacks the given value and returns it as a swing Rectangle.
     * If the String contains {@link CUtilRectangle#DELIMITER2} it is parsed as a list of properties
     * (see {@link CUtilRectangle#unpack(CStringProperties)}), otherwise it must consist of exactly four
     * {@link CUtilRectangle#DELIMITER1} separated elements (x, y, width, height).
     * Elements that cannot be parsed are set to 0 (zero).
     *
     * @param aValue the String to be unpacked.
     * @return the swing Rectangle representation or null if the format is invalid.
     */
    @Nullable
    private static Rectangle unpack(@NotNull String aValue) {
        // Same rule as in CUtilPoint: "=" at index 0 does not select the property path. Keys are
        // lower-cased before lookup.
        if (aValue.indexOf(DELIMITER2) > 0) {
            @NotNull CStringProperties sp = new CArgumentList()
                    .toLower()
                    .split(aValue)
                    .parseProperties(0, DELIMITER2);
            return unpack(sp);
        }
        String[] split = aValue.split(DELIMITER1);
        // Exactly four elements are required. "1,2,3" and "1,2,3,4,5" give null, while "1,2,3,4,"
        // passes because split drops the trailing empty element.
        if (split.length == 4) {
            int x = CUtilInteger.fromString(split[0], 0);
            int y = CUtilInteger.fromString(split[1], 0);
            int width = CUtilInteger.fromString(split[2], 0);
            int height = CUtilInteger.fromString(split[3], 0);
            return new Rectangle(x, y, width, height);
        }
        return null;
    }


    /**
     * The method $unpack unpacks the given value and returns it as a swing Rectangle.
     * The given value provides the following properties for the elements of the Rectangle:
     * {@link CUtilRectangle#X} {@link CUtilRectangle#Y} {@link CUtilRectangle#W} {@link CUtilRectangle#H}
     *
     * @param aValue the value provides the Rectangle elements.
     * @return the swing Rectangle representation. Each inexistent or incorrect elements will be set to 0 (zero).
     */
    @NotNull
    private static Rectangle unpack(@NotNull CStringProperties aValue) {
        String s;
        // A missing key reads as "0", and an unparsable value also falls back to 0. A rectangle
        // always results, e.g. "x=5" gives (5,0,0,0).
        s = aValue.get(X, ZERO);
        int x = CUtilInteger.fromString(s, 0);
        s = aValue.get(Y, ZERO);
        int y = CUtilInteger.fromString(s, 0);
        s = aValue.get(W, ZERO);
        int width = CUtilInteger.fromString(s, 0);
        s = aValue.get(H, ZERO);
        int height = CUtilInteger.fromString(s, 0);
        return new Rectangle(x, y, width, height);
    }

}
