/*
 * Converts UUIDs to and from strings, byte arrays and DataInput/DataOutput streams, treating both
 * null and the all-zero UUID_INVALID as "no UUID". The stream helpers come in pairs: toStream
 * writes a presence flag followed by nonNullToStream's two longs, and fromStream reads them back
 * in that same order, so writer and reader must match. Parsing never throws on bad text; it falls
 * back to UUID_INVALID instead.
 */
package de.renmevio.nyssr.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilUuid {
    /**
     * Sentinel that the parsing helpers return for unusable input; isEmpty and isValid treat it
     * exactly like null.
     */
    public static final UUID UUID_INVALID = new UUID(0, 0);
    private static final int SIG_POS30 = 30;
    /**
     * Only the hyphenated 8-4-4-4-12 hex form passes, while UUID.fromString on its own also
     * accepts shorter groups.
     */
    private static final String UUID_REGEX = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
    private static final Pattern UUID_REGEX_PATTERN = Pattern.compile(UUID_REGEX);

    private CUtilUuid() {
    }

    /**
     * Orders by the most significant long first, then the least, each compared as a signed long;
     * e.g. most bits -1 against 0 gives -1, so UUIDs with the top bit set sort first.
     */
    public static int compare(@NotNull UUID aUuid1, @NotNull UUID aUuid2) {
        long bits1 = aUuid1.getMostSignificantBits();
        long bits2 = aUuid2.getMostSignificantBits();
        int result = Long.compare(bits1, bits2);

        if (result == 0) {
            bits1 = aUuid1.getLeastSignificantBits();
            bits2 = aUuid2.getLeastSignificantBits();
            result = Long.compare(bits1, bits2);
        }

        return result;
    }

    @Nullable
    public static UUID fromStream(@NotNull DataInput aStream) throws IOException {
        boolean valid = aStream.readBoolean();

        // A false flag means null was written, and toStream also writes false for UUID_INVALID, so
        // an all-zero UUID comes back as null.
        if (valid) {
            return nonNullFromStream(aStream);
        }

        return null;
    }

    @NotNull
    public static UUID fromString(@Nullable String aValue) {
        // Empty text or any non-canonical form goes straight to UUID_INVALID, and the catch keeps
        // other parse errors from escaping.
        if (CUtilString.isValid(aValue) && UUID_REGEX_PATTERN.matcher(aValue).matches()) {
            try {
                return UUID.fromString(aValue);
            } catch (Exception e) {
                // Illegal format
            }
        }

        return UUID_INVALID;
    }

    @NotNull
    public static UUID nonNullFromStream(@NotNull DataInput aStream) throws IOException {
        // The least significant long comes first, matching nonNullToStream; toByteArray uses the
        // opposite order, so the two binary formats are not interchangeable.
        long least = aStream.readLong();
        long most = aStream.readLong();
        return new UUID(most, least);
    }

    @NotNull
    public static UUID random() {
        return UUID.randomUUID();
    }

    public static boolean equals(@Nullable Object aToken1, @Nullable Object aToken2) {
        // Two nulls count as equal, while exactly one null does not.
        if (aToken1 == null || aToken2 == null) {
            return aToken1 == aToken2;
        }

        return (aToken1.equals(aToken2));
    }

    public static boolean isEmpty(@Nullable UUID aID) {
        // The identity test is a quick path; equals also catches other all-zero instances.
        return ((aID == null) || (aID == UUID_INVALID) || (UUID_INVALID.equals(aID)));
    }

    public static boolean isValid(@Nullable UUID aID) {
        return ((aID != null) && (aID != UUID_INVALID) && (!UUID_INVALID.equals(aID)));
    }

    public static void nonNullToStream(@NotNull DataOutput aOut, @NotNull UUID aID) throws IOException {
        aOut.writeLong(aID.getLeastSignificantBits());
        aOut.writeLong(aID.getMostSignificantBits());
    }

    @NotNull
    public static String toShortString(@Nullable UUID aValue) {
        // The canonical string is 36 characters long, so offset 30 keeps its last six hex digits.
        return (aValue == null) ? "null" : aValue.toString().substring(SIG_POS30);
    }

    public static void toStream(@NotNull DataOutput aStream, @Nullable UUID aID) throws IOException {
        // Null and the all-zero UUID both become a single false byte; anything else becomes a true
        // byte plus 16 bytes.
        if ((aID == null) || (UUID_INVALID.equals(aID))) {
            aStream.writeBoolean(false);
        } else {
            aStream.writeBoolean(true);
            nonNullToStream(aStream, aID);
        }
    }

    @NotNull
    public static String toString(@Nullable UUID aValue) {
        // Null and UUID_INVALID print as "", which fromString turns back into UUID_INVALID because
        // "" fails the pattern.
        if (isEmpty(aValue)) {
            return "";
        }
        return aValue.toString();
    }
    @NotNull
    public static UUID fromUuid(@Nullable UUID aUuid) {
        return aUuid == null ? UUID_INVALID : aUuid;
    }

    @Nullable
    public static UUID fromObject(@Nullable Object aValue) {
        // A string equal to "null" in any case maps to null, and other strings go through
        // fromString, so unparsable text yields UUID_INVALID; any other type yields null.
        if (aValue instanceof UUID) {
            return (UUID) aValue;
        } else if (aValue instanceof String) {
            String str = (String) aValue;

            if ("null".equalsIgnoreCase(str)) {
                return null;
            }

            return fromString(str);
        }

        return null;
    }
    public static byte @NotNull [] toByteArray(@NotNull UUID aUuid) {
        // 16 bytes with the most significant long first, big-endian as ByteBuffer defaults to.
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        byteBuffer.putLong(aUuid.getMostSignificantBits());
        byteBuffer.putLong(aUuid.getLeastSignificantBits());
        return byteBuffer.array();
    }
    @NotNull
    public static UUID fromByteArray(byte[] byteArray) {
        // Only the first 16 bytes are read: a shorter array makes getLong throw
        // BufferUnderflowException, and extra bytes are ignored.
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);
        long mostSigBits = byteBuffer.getLong();
        long leastSigBits = byteBuffer.getLong();
        return new UUID(mostSigBits, leastSigBits);
    }
}
