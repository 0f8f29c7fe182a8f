/*
 * Names file attributes by integer codes, each equal to its constant's position, so get can turn a
 * code back into a constant by indexing values(); new constants must keep this order.
 */
package de.renmevio.nyssr.util.files;

public enum EFileAttributes
{
    INVALID(0),
    READONLY(1),
    HIDDEN(2),
    EXECUTABLE(3),
    DIRECTORY(4),
    EXISTS(5),
    REGULAR_FILE(6),
    SYMBOLIC_LINK(7),
    SYSTEM(8),
    ARCHIVE(9),
    POSIX_OWNER_READ(10),
    POSIX_OWNER_WRITE(11),
    POSIX_OWNER_EXECUTE(12),
    POSIX_GROUP_READ(13),
    POSIX_GROUP_WRITE(14),
    POSIX_GROUP_EXECUTE(15),
    POSIX_OTHERS_READ(16),
    POSIX_OTHERS_WRITE(17),
    POSIX_OTHERS_EXECUTE(18),
    IS_WINDOWS(19),
    OTHER(20);

    private final int mValue;

    public static EFileAttributes get(int aValue)
    {
        EFileAttributes[] arr = EFileAttributes.values();
        // Codes outside 0..20, such as -1 or 21, fall through to INVALID.
        if (aValue>=0 && aValue<arr.length)
        {return arr[aValue];}

        return INVALID;
    }

    EFileAttributes(final int aValue)
    {
        mValue = aValue;
    }

    public int getValue()
    {
        return mValue;
    }
}
