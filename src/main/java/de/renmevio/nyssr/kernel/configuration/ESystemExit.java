/*
 * Maps exit reasons to process codes: 0 for success, 1 to 4 for reboot variants with library or
 * plugin updates, and 10 to 12 for a missing node id, base dir or storage path.
 */
package de.renmevio.nyssr.kernel.configuration;

public enum ESystemExit
{
    SUCCESS(0),
    REBOOT(1),
    REBOOT_AND_UPDATE_LIB(2),
    REBOOT_AND_UPDATE_PLUGINS(3),
    REBOOT_AND_UPDATE_LIB_AND_PLUGINS(4),

    MISSING_NODE_ID(10),
    MISSING_BASE_DIR(11),
    MISSING_STORAGE_PATH(12)
    ;

    final private int mValue;

    ESystemExit(final int aValue)
    {
        mValue = aValue;
    }

    public int getValue()
    {
        return mValue;
    }
}
