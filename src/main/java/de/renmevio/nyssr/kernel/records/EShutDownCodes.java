/*
 * Shutdown return codes with their numeric values: 0 for success, 1 for reboot, -1 for error.
 */
package de.renmevio.nyssr.kernel.records;

/** Shutdown return codes. */
public enum EShutDownCodes
{
    SUCCESS(0),
    REBOOT(1),

    ERROR(-1);

    private int mCode = 0;

    EShutDownCodes(final int aCode)
    {
        mCode = aCode;
    }

    public int getCode()
    {
        return mCode;
    }
}
