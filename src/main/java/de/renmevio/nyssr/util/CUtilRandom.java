/*
 * Holds one Random, seeded from System.nanoTime at class load, which getRandom hands to every
 * caller.
 */
package de.renmevio.nyssr.util;

import java.util.Random;

public final class CUtilRandom {


    private static final Random mRandom = new Random(System.nanoTime());

    public static Random getRandom() {
        return mRandom;
    }

    private CUtilRandom() {
    }
}
