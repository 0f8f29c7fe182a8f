/*
 * Divides and rounds up when a remainder is left, giving the number of aLong1-sized blocks that
 * cover aLong0. 10 and 3 give 4, 9 and 3 give 3, and a zero divisor gives -1.
 */
package de.renmevio.nyssr.util;

public final class CUtilMath {

	private CUtilMath() {
    }

    public static long getBlockCount(long aLong0, long aLong1) {
        long		result;
        long		rest;

        if (aLong1==0) {
            result				=-1;
        } else {
            result				=aLong0 / aLong1;
            rest				=aLong0 % aLong1;
            if (rest==0) {
                // OK
            } else {
                ++result;
            }
        }
        return result;
    }
}
