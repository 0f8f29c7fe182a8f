/*
 * Holds one RGBA color as four ints in a shared array that every constructor fills and both
 * createColor and toJson read. The static create accepts three wire forms: a four-element JSON
 * array, a JSON object with either a name or separate red, green, blue and alpha keys, or a plain
 * string. Names and strings go through parseString, which handles "#"-prefixed hex and named
 * colors, with an optional alpha after a comma. toJson always writes the four-element array, so
 * its output feeds back into create's array branch.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.swing.color.CNamedColor;
import de.renmevio.nyssr.util.swing.color.CNamedColors;
import de.renmevio.nyssr.util.swing.color.CUtilColor;

import java.awt.Color;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventColor implements IRemoteSkinEvent {

    private static final String RED = "red";    // NON-NLS
    private static final String GREEN = "green"; // NON-NLS
    private static final String BLUE = "blue"; // NON-NLS
    private static final String ALPHA = "alpha"; // NON-NLS
    private static final String NAME = "name"; // NON-NLS

    /**
     * Index 0 is red, 1 green, 2 blue and 3 alpha; this order is shared by all constructors,
     * createColor and toJson. Slots that no step assigns stay 0.
     */
    private final int[] mRgba = new int[4];

    public CEventColor(@NotNull Color aColor) {
        mRgba[0] = aColor.getRed();
        mRgba[1] = aColor.getGreen();
        mRgba[2] = aColor.getBlue();
        mRgba[3] = aColor.getAlpha();
    }

    /**
     * Copies the first four entries, so the argument needs at least four elements; later changes
     * to the argument do not reach this event.
     */
    public CEventColor(int[] aRgba) {
        mRgba[0] = aRgba[0];
        mRgba[1] = aRgba[1];
        mRgba[2] = aRgba[2];
        mRgba[3] = aRgba[3];
    }

    public CEventColor(int aRed, int aGreen, int aBlue, int aAlpha) {
        mRgba[0] = aRed;
        mRgba[1] = aGreen;
        mRgba[2] = aBlue;
        mRgba[3] = aAlpha;
    }


    /**
     * Only the text before the first comma is used for RGB, and alpha comes solely from aAlpha. If
     * that text is neither hex nor a known name, red, green and blue stay 0, so ("nosuchcolor",
     * 255) gives opaque black.
     */
    public CEventColor(@NotNull String aName, int aAlpha) {
        mRgba[3] = aAlpha;
        String[] split = aName.split(","); // NON-NLS

        if (split[0].startsWith("#")) { // NON-NLS
            int[] rgb = CUtilColor.fromHexAsArray(split[0]);
            mRgba[0] = rgb[0];
            mRgba[1] = rgb[1];
            mRgba[2] = rgb[2];
        } else {
            CNamedColor namedColor = CNamedColors.get(split[0]);
            if (namedColor != null) {
                int[] rgb = namedColor.getRGB();
                mRgba[0] = rgb[0];
                mRgba[1] = rgb[1];
                mRgba[2] = rgb[2];
            }
        }
    }


    public @Nullable static CEventColor create(@Nullable Object aValue) {
        if (aValue instanceof CJsonArray arr) {
            List<Object> children = arr.getChildren();
            // Arrays of any other length fall through to null. Each color component is read with 0
            // as the fallback argument, and alpha with 255.
            if (children.size() == 4) {
                int red = CUtilInteger.fromObject(children.get(0), 0);
                int green = CUtilInteger.fromObject(children.get(1), 0);
                int blue = CUtilInteger.fromObject(children.get(2), 0);
                int alpha = CUtilInteger.fromObject(children.get(3), 255);
                return new CEventColor(red, green, blue, alpha);
            }
        } else if (aValue instanceof CJsonObject jo) {
            String name = CUtilJsonString.fromJson(jo, NAME, null);
            // A name key takes priority, and the numeric keys are read only when it is absent. A
            // name that parseString cannot resolve makes create return null instead of falling
            // back to the numeric keys.
            if (name == null) {
                int red = CUtilJsonInteger.fromJson(jo, RED, 0);
                int green = CUtilJsonInteger.fromJson(jo, GREEN, 0);
                int blue = CUtilJsonInteger.fromJson(jo, BLUE, 0);
                int alpha = CUtilJsonInteger.fromJson(jo, ALPHA, 255);
                return new CEventColor(red, green, blue, alpha);
            } else {
                int[] rgba = parseString(name);
                if (rgba != null) {
                    return new CEventColor(rgba);
                }
            }
        } else if (aValue instanceof String s) {
            int[] rgba = parseString(s);
            if (rgba != null) {
                return new CEventColor(rgba);
            }
        }
        return null;
    }

    /**
     * Returns red, green, blue and alpha in that order, or null when the color part is not
     * resolved. Example: "red,128" splits into ["red","128"]; alpha is read from "128" with 255 as
     * the fallback, and RGB comes from the named-color lookup of "red".
     */
    private static int[] parseString(String aS) {
        int[] rgba = new int[4];
        rgba[3] = 255;

        String[] split = aS.split(","); // NON-NLS

        // Without a comma, alpha keeps the preset 255.
        if (split.length >= 2) {
            rgba[3] = CUtilInteger.fromObject(split[1], 255);
        }

        // The check matters because String.split drops trailing empty strings. The input ","
        // yields an empty array, so that input returns null.
        if (split.length >= 1) {
            if (split[0].startsWith("#")) { // NON-NLS
                int[] rgb = CUtilColor.fromHexAsArray(split[0]);
                rgba[0] = rgb[0];
                rgba[1] = rgb[1];
                rgba[2] = rgb[2];
                return rgba;
            }

            CNamedColor namedColor = CNamedColors.get(split[0]);
            if (namedColor != null) {
                int[] rgb = namedColor.getRGB();
                rgba[0] = rgb[0];
                rgba[1] = rgb[1];
                rgba[2] = rgb[2];
                return rgba;
            }
        }

        return null;
    }

    /**
     * java.awt.Color throws IllegalArgumentException when any component lies outside 0..255, so
     * values that the constructors store unchecked fail here.
     */
    public Color createColor() {
        return new Color(mRgba[0], mRgba[1], mRgba[2], mRgba[3]);
    }

    @Override
    public @NotNull Object toJson() {
        CJsonArray arr = new CJsonArray();
        arr.add(mRgba[0]);
        arr.add(mRgba[1]);
        arr.add(mRgba[2]);
        arr.add(mRgba[3]);
        return arr;
    }

}
