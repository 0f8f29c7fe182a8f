package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilByteArray;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CHashFactory {

    private static final ILogger LOG = CLoggerFactory.getLogger(CHashFactory.class);

    private CHashFactory() {
        // Not allowed to use.
    }

    /**
     * Matches exact JCA names, case-sensitive. Any other name gives EMPTY rather than an
     * exception.
     */
    @NotNull
    public static EHashType algorithmToType(@NotNull final String aAlgorithm) {
        switch (aAlgorithm) {
        case "MD2":
            return EHashType.MD2;
        case "MD5":
            return EHashType.MD5;
        case "SHA-1":
            return EHashType.SHA1;
        case "SHA-256":
            return EHashType.SHA256;
        case "SHA-384":
            return EHashType.SHA384;
        case "SHA-512":
            return EHashType.SHA512;
        default:
            return EHashType.EMPTY;
        }
    }

    @NotNull
    public static IDigest createEmpty() {
        return new CHash();
    }

    /**
     * Returns null for types with no algorithm name, such as EMPTY, and when the platform has no
     * such algorithm.
     */
    @Nullable
    public static IDigest createEmpty(@NotNull final EHashType aType) {
        final String algorithm = typeToAlgorithm(aType);
        if (!algorithm.isEmpty()) {
            try {
                return new CHash(algorithm, aType);
            } catch (final NoSuchAlgorithmException e) {
                LOG.error("No such Algorithm {}.", aType);
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static IDigest fromByteArray(@NotNull final EHashType aType, final byte[] aHashArray) {
        final String algorithm = typeToAlgorithm(aType);
        // Without an algorithm the bytes are kept as a CHashUnknown of type EMPTY, whatever aType
        // was.
        if (algorithm.isEmpty()) {
            return new CHashUnknown(EHashType.EMPTY, aHashArray);
        } else {
            try {
                // The bytes are stored as given; their length is not compared with the algorithm's
                // digest length here.
                return new CHash(algorithm, aType, aHashArray);
            } catch (final NoSuchAlgorithmException e) {
                LOG.error("No such Algorithm {}.", aType);
                return null;
            }
        }
    }

    @Nullable
    public static IDigest fromByteArray(@NotNull final EHashType aType,
            final byte[] aHashArray,
            final int aPosition,
            final int aLength) {
        final String algorithm = typeToAlgorithm(aType);
        // Copies the range so the result does not share the caller's array. A range outside
        // aHashArray throws IndexOutOfBoundsException.
        final byte[] digest = new byte[aLength];
        System.arraycopy(aHashArray, aPosition, digest, 0, aLength);
        if (algorithm.isEmpty()) {
            return new CHashUnknown(EHashType.EMPTY, digest);
        } else {
            try {
                return new CHash(algorithm, aType, digest);
            } catch (final NoSuchAlgorithmException e) {
                LOG.error("No such Algorithm {}.", aType);
                return null;
            }
        }
    }

    /**
     * Hashes aData with the algorithm of aType. Returns null when the type has no algorithm.
     */
    public static IDigest fromByteArray(final byte[] aData, @NotNull final EHashType aType) {
        final IDigest hash = createEmpty(aType);
        if (hash != null) {
            hash.update(aData, 0, aData.length);
            hash.digest();
        }
        return hash;
    }

    /**
     * Restore from Array.
     *
     * @param aList
     *            [ Hash-Type(EHashType|Byte|String) , ByteArray(byte[]|String) ].
     * @return Hash or null.
     */
    @Nullable
    public static IDigest fromList(@Nullable final List<?> aList) {
        IDigest result = null;
        // Lists of any other size, and null, give null.
        if (aList != null && aList.size() == 2) {
            // From Type
            final Object firstItem = aList.get(0);
            EHashType type;
            if (firstItem instanceof EHashType) {
                type = (EHashType) firstItem;
            } else if (firstItem instanceof Byte) {
                type = EHashType.getSave((Byte) firstItem);
            } else if (firstItem instanceof String) {
                // Enum valueOf throws IllegalArgumentException for a name that is not a constant.
                type = EHashType.valueOf((String) firstItem);
            } else {
                return null;
            }
            // From byte[]
            final Object secondItem = aList.get(1);
            byte[] digest;
            if (secondItem instanceof byte[]) {
                digest = (byte[]) secondItem;
            } else if (secondItem instanceof String) {
                // Strings are decoded with CUtilByteArray.fromString, the same helper family that
                // produces the toString form.
                digest = CUtilByteArray.fromString((String) secondItem);
            } else {
                return null;
            }
            result = fromByteArray(type, digest);
        }
        return result;
    }

    /**
     * Restore a hash from a stream.
     *
     * @param aStream
     *            {@link DataInput}.
     * @return A {@link IDigest}
     * @throws IOException
     *             data could not be read.
     */
    @NotNull
    public static IDigest fromStream(@NotNull final DataInput aStream) throws IOException {
        final byte typeByte = aStream.readByte();
        final EHashType type = EHashType.getSave(typeByte);
        // With no algorithm for the type, the length and bytes are still read. The stream then
        // ends up after this record, and the bytes are kept with the read type.
        final IDigest hash = createEmpty(type);
        if (hash == null) {
            // The length is a signed short, so only 0 to 32767 bytes are accepted.
            final short length = aStream.readShort();
            final byte[] unknownBytes = new byte[length];
            aStream.readFully(unknownBytes);
            return new CHashUnknown(type, unknownBytes);
        } else {
            final short size = aStream.readShort();
            final byte[] bytes = new byte[size];
            aStream.readFully(bytes);
            // setDigest ignores bytes of the wrong length, leaving the returned hash without a
            // digest.
            hash.setDigest(bytes);
            return hash;
        }
    }

    /**
     * Creates a Hash from a streamed hash with byte[] including length + type.
     *
     * @param aBytes streamed hash.
     * @return Hash or null on a read error.
     */
    @Nullable
    public static IDigest fromStreamedBytes(final byte[] aBytes) {
        IDigest result = null;
        try (ByteArrayInputStream bis = new ByteArrayInputStream(aBytes);
                DataInputStream dis = new DataInputStream(bis)) {
            result = fromStream(dis);
        } catch (final IOException e) {
            LOG.error("Error reading hash from stream: {}.", e.getMessage());
        }
        return result;
    }

    @Nullable
    public static IDigest fromString(@NotNull final String aString) {
        IDigest result = null;
        // Needs exactly one separator. None, several, or nothing after it ("MD5:" splits to one
        // part) give null.
        final String[] parts = aString.split(CAbstractHash.SEPARATOR_STRING);
        if (parts.length == 2) {
            final EHashType type = algorithmToType(parts[0]);
            final byte[] bytes = CUtilByteArray.fromString(parts[1]);
            result = fromByteArray(type, bytes);
        }
        return result;
    }

    @NotNull
    public static String toString(final IDigest aDigest, final int aMaxLength) {
        CUtilCheck.checkNotNull(aDigest, "Digest is null");
        // Bytes joined with commas. aMaxLength is passed through unchanged.
        return CUtilByteArray.toString(aDigest.getByteArray(), ',', aMaxLength);
    }

    @Contract(pure=true)
    @NotNull
    public static String typeToAlgorithm(@NotNull final EHashType aType) {
        // Inverse of algorithmToType. Types without a name give "", which callers test with
        // isEmpty.
        String result = "";
        switch (aType) {
        case MD2:
            result = "MD2";
            break;
        case MD5:
            result = "MD5";
            break;
        case SHA1:
            result = "SHA-1";
            break;
        case SHA256:
            result = "SHA-256";
            break;
        case SHA384:
            result = "SHA-384";
            break;
        case SHA512:
            result = "SHA-512";
            break;
        default:
            break;
        }
        return result;
    }

}
