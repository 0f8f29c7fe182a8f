/*
 * Holds the prime that CIdInteger adds to its value for hashing.
 */
package de.renmevio.nyssr.id;

public final class CConstants
{



    public static final int HASH_PRIM = 911;

    private CConstants()
    {

    }



}
