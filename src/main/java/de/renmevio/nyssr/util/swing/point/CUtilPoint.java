package de.renmevio.nyssr.util.swing.point;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.arguments.CArgumentList;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.awt.Point;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses java.awt.Point values from strings or property lists. Components that are missing or
 * unparsable come from the default, or are 0 when the default is null.
 */
public class CUtilPoint {
    public static final String X = "x";
    public static final String Y = "y";
    public static final String COLON = ",";
    public static final String EQUAL = "=";

    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilPoint.class);

    private CUtilPoint() {
    }

    /**
     * The method $parse takes a generic datatype and returns a swing Point type.
     * The passed value is not evaluated, the default value is always returned.
     *
     * @param aValue   the generic datatype (not evaluated).
     * @param aDefault the default value.
     * @return the default value.
     */
    @Nullable
    public static Point parse(@NotNull Object aValue, @Nullable Point aDefault) {
        return aDefault;
    }


    /**
     * The method $parse parses the given String and returns it as a swing Point.
     * If the String contains {@link CUtilPoint#EQUAL} it is parsed as a list of properties
     * (see {@link CUtilPoint#parse(CStringProperties, Point)}), otherwise the first two
     * {@link CUtilPoint#COLON} separated elements are used as x and y.
     * Elements that cannot be parsed are taken from the default value or set to 0 (zero).
     *
     * @param aStr     the String to be parsed.
     * @param aDefault the default value.
     * @return the swing Point representation or null if the format is invalid.
     */
    @Nullable
    public static Point parse(@NotNull String aStr, @Nullable Point aDefault) {
        // Index 0 is excluded, so a string that starts with "=" takes the comma path. "x=3,y=4" is
        // split, lower-cased and read as properties, so "X=3" also works.
        if (aStr.indexOf(EQUAL) > 0) {
            @NotNull CStringProperties prop = new CArgumentList()
                    .toLower()
                    .split(aStr)
                    .parseProperties(0, EQUAL);
            return parse(prop, aDefault);
        }
        // String.split drops trailing empty elements, so "5," yields one element and is rejected.
        // Elements after the second are ignored: "1,2,3" gives (1,2).
        String[] split = aStr.split(COLON);
        if (split.length >= 2) {
            int x = CUtilInteger.fromString(split[0], aDefault==null?0:aDefault.x);
            int y = CUtilInteger.fromString(split[1], aDefault==null?0:aDefault.y);
            return new Point(x, y);
        } else
            LOG.error("Invalid format for Point: {}", aStr);
        // null is returned only when fewer than two comma-separated elements exist. Unparsable
        // elements still produce a Point.
        return null;
    }

    /**
     * The method $parse parses the given value and returns it as a swing Point.
     * The given value provides the following properties for the elements of the Point:
     * {@link CUtilPoint#X} {@link CUtilPoint#Y}
     *
     * @param aValue   the value provides the Point elements.
     * @param aDefault the default value.
     * @return the swing Point representation. Each inexistent or incorrect element is taken from the default value or set to 0 (zero).
     */
    @NotNull
    public static Point parse(@NotNull CStringProperties aValue, @Nullable Point aDefault) {
        String s;

        // A missing key yields null here. The matching default component is passed as the
        // fallback.
        s = aValue.get(X, null);
        int x = CUtilInteger.fromString(s, aDefault==null?0:aDefault.x);

        s = aValue.get(Y, null);
        int y = CUtilInteger.fromString(s, aDefault==null?0:aDefault.y);

        return new Point(x, y);
    }

}
