/*
 * Carries bounds as a java.awt.Rectangle. create reads the four integer keys into a new Rectangle,
 * and toJson always writes all four back. The constructor copies its argument, but getRectangle
 * hands out the held instance itself.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bounds as x, y, width and height; a missing key reads as 0.
 */
public class CEventRectangle implements IRemoteSkinEvent {

    static final String X = "x"; // NON-NLS
    static final String Y = "y"; // NON-NLS
    static final String WIDTH = "width"; // NON-NLS
    static final String HEIGHT = "height"; // NON-NLS

    /**
     * The reference is final, but a Rectangle is mutable, so changes made through getRectangle
     * alter this event.
     */
    private final Rectangle mRectangle;

    /**
     * Copies the rectangle, so later changes by the caller do not show through.
     */
    public CEventRectangle(@NotNull Rectangle aRectangle) {
        mRectangle = new Rectangle(aRectangle);
    }

    public static @Nullable CEventRectangle create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // No range check is done, so a negative width or height from the JSON reaches the
            // Rectangle unchanged. The new Rectangle is copied once more by the constructor.
            return new CEventRectangle(new Rectangle(CUtilJsonInteger.fromJson(jo, X, 0),
                                                     CUtilJsonInteger.fromJson(jo, Y, 0),
                                                     CUtilJsonInteger.fromJson(jo, WIDTH, 0),
                                                     CUtilJsonInteger.fromJson(jo, HEIGHT, 0)));
        }
        return null;
    }

    /**
     * This returns the held instance, not a copy.
     */
    public @NotNull Rectangle getRectangle() {
        return mRectangle;
    }

    public int getX() {
        return mRectangle.x;
    }

    public int getY() {
        return mRectangle.y;
    }

    public int getWidth() {
        return mRectangle.width;
    }

    public int getHeight() {
        return mRectangle.height;
    }

    @Override
    public @NotNull Object toJson() {
        // All four keys are written every time, so a zero width still appears in the output.
        CJsonObject jo = new CJsonObject(true);
        jo.put(X, mRectangle.x);
        jo.put(Y, mRectangle.y);
        jo.put(WIDTH, mRectangle.width);
        jo.put(HEIGHT, mRectangle.height);
        return jo;
    }
}
