/*
 * Immutable value holding four int margins, with getters and a conversion to java.awt.Insets.
 */
package de.renmevio.nyssr.util.swing.margin;

import java.awt.Insets;

import org.jetbrains.annotations.NotNull;

/**
 * An immutable margin: top, left, bottom and right, in the order of java.awt.Insets.
 */
public final class CMargin {

    private final int mTop;
    private final int mLeft;
    private final int mBottom;
    private final int mRight;

    public CMargin(int aTop, int aLeft, int aBottom, int aRight) {
        mTop = aTop;
        mLeft = aLeft;
        mBottom = aBottom;
        mRight = aRight;
    }

    public int getTop() {
        return mTop;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getBottom() {
        return mBottom;
    }

    public int getRight() {
        return mRight;
    }

    /**
     * Each call builds a new Insets, whose fields are public and mutable, so a caller changing the
     * result never changes this margin.
     */
    public @NotNull Insets toInsets() {
        return new Insets(mTop, mLeft, mBottom, mRight);
    }
}
