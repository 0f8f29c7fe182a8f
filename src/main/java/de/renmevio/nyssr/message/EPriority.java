/*
 * Message priority levels LOW, STREAM, NORMAL and HIGH, each carrying a byte value from 1 to 4.
 * getSave converts an int to a level and never fails on out-of-range input.
 */
package de.renmevio.nyssr.message;

public enum EPriority {

    LOW(1)
    ,STREAM(2)
    ,NORMAL(3)
    ,HIGH(4);

    private static final int MAX = 4;

    private static final int NORMAL_VALUE        = 3;
    private static final int HIGH_VALUE          = 4;

    private final byte mValue;

    public static EPriority get( byte aValue ) {
        return values()[aValue];
    }

    /**
     * Num of entries.
     */
    public static int getCount() {
        return MAX;
    }

    /**
     * Any value other than 2, 3 or 4 falls back to LOW; for example, 0, 7 and -1 all yield LOW.
     */
    public static EPriority getSave(int aValue) {
        EPriority result;
        switch ( aValue ) {
            case NORMAL_VALUE: result = NORMAL; break;
            case HIGH_VALUE  : result = HIGH;   break;
            case 2           : result = STREAM; break;
            default          : result = LOW;
        }
        return result;

    }

    EPriority(final int aValue) {
         mValue = (byte)aValue;
    }

    public byte getValue() {
        return mValue;
    }
}
