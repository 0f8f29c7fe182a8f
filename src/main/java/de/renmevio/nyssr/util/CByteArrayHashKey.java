package de.renmevio.nyssr.util;

import java.util.Arrays;

/**
 * Makes a byte array usable as a hash key by its content rather than its identity. The array is
 * stored without copying, so changing it after use as a map key breaks lookups.
 */
public class CByteArrayHashKey
{
    private final byte[] mByteArray;

    public CByteArrayHashKey(byte[] aByteArray)
    {
        mByteArray = aByteArray;
    }

    public byte[] getByteArray()
    {
        return mByteArray;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param aO the reference object with which to compare.
     * @return {@code true} if this object is the same as the obj
     * argument; {@code false} otherwise.
     * @see #hashCode()
     */
    @Override
    public boolean equals(Object aO)
    {
        if (this == aO)
        {
            return true;
        }
        // Because getClass is compared, a subclass instance never equals this class.
        if (aO == null || getClass() != aO.getClass())
        {
            return false;
        }
        CByteArrayHashKey that = (CByteArrayHashKey) aO;
        return Arrays.equals(mByteArray, that.mByteArray);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(mByteArray);
    }
}
