/*
 * Prints 25 random UUIDs, a blank line, and then two UUIDs built from fixed bit values.
 */
package de.renmevio.nyssr.util;

import java.util.UUID;

public final class CMakeUUID
{
    private static final int MAX = 25;

    public static void main(String[] aArgs)
    {
        for(int i = 0; i < MAX; i++)
        {
            UUID uuid = UUID.randomUUID();
            System.out.println(uuid);
        }
        System.out.println();
        // Both halves are set directly here, so these two lines print the same on every run.
        UUID uuid = new UUID(0, 1);
        System.out.println(uuid);
        uuid = new UUID(0, 0);
        System.out.println(uuid);
    }

    private CMakeUUID()
    {

    }
}
