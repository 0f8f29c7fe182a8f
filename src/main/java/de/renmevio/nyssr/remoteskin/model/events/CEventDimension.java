/*
 * Carries a width and height in a java.awt.Dimension, with -1 meaning unset. create accepts a JSON
 * object or a Dimension. toJson writes only non-negative sides, so unset sides are left out and
 * read back as -1.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventDimension implements IRemoteSkinEvent {

    static final String WIDTH = "width"; // NON-NLS
    static final String HEIGHT = "height"; // NON-NLS

    static final int DEFAULT_WIDTH = -1;
    static final int DEFAULT_HEIGHT = -1;

    /**
     * getDimension returns this object itself, so changes made by callers appear in later toJson
     * output.
     */
    private final Dimension mDimension = new Dimension();

    public CEventDimension(int aWidth, int aHeight) {
        mDimension.width = aWidth;
        mDimension.height = aHeight;
    }

    /**
     * A null argument sets both sides to -1. Otherwise the two sides are copied, so the caller's
     * Dimension is not shared.
     */
    public CEventDimension(@Nullable Dimension aDimension) {
        mDimension.width = aDimension == null ? DEFAULT_WIDTH : aDimension.width;
        mDimension.height = aDimension == null ? DEFAULT_HEIGHT : aDimension.height;
    }

    public static @Nullable CEventDimension create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            int width = CUtilJsonInteger.fromJson(jo, WIDTH, DEFAULT_WIDTH);
            int height = CUtilJsonInteger.fromJson(jo, HEIGHT, DEFAULT_HEIGHT);

            return new CEventDimension(width, height);
        }
        if (aValue instanceof Dimension) {
            return new CEventDimension((Dimension) aValue);
        }
        return null;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        // Round-trip example: width 0 with height -5 writes only width 0, and create then reads
        // height as the default -1. Any negative side therefore comes back as -1.
        if (mDimension.width >= 0) {
            jo.put(WIDTH, mDimension.width);
        }
        if (mDimension.height >= 0) {
            jo.put(HEIGHT, mDimension.height);
        }
        return jo;
    }

    public @NotNull Dimension getDimension() {
        return mDimension;
    }
}
