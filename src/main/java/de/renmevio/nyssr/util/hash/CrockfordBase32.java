package de.renmevio.nyssr.util.hash;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/*
 * Implementation of Crockford's Base32 Encoding.
 * */
public class CrockfordBase32 {

    protected static final int MASK_8BITS = 0xff;
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final int DEFAULT_BUFFER_RESIZE_FACTOR = 2;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final int MASK_5BITS = 0x1f;
    private static final int BITS_PER_ENCODED_BYTE = 5;
    private static final int BYTES_PER_ENCODED_BLOCK = 8;
    private static final int BYTES_PER_UNENCODED_BLOCK = 5;

    /**
     * This array is a lookup table that translates 5-bit positive integer index values into their "Crockford
     * Alphabet" equivalents.
     *
     * <pre>
     *  0 1 2 3 4 5 6 7 8 9 A B C D E F G H J K M N P Q R S T V W X Y Z
     * </pre>
     */
    private static final byte[] ENCODE_TABLE =
            {
                    (byte) '0',
                    (byte) '1',
                    (byte) '2',
                    (byte) '3',
                    (byte) '4',
                    (byte) '5',
                    (byte) '6',
                    (byte) '7',
                    (byte) '8',
                    (byte) '9',
                    (byte) 'A',
                    (byte) 'B',
                    (byte) 'C',
                    (byte) 'D',
                    (byte) 'E',
                    (byte) 'F',
                    (byte) 'G',
                    (byte) 'H',
                    (byte) 'J',
                    (byte) 'K',
                    (byte) 'M',
                    (byte) 'N',
                    (byte) 'P',
                    (byte) 'Q',
                    (byte) 'R',
                    (byte) 'S',
                    (byte) 'T',
                    (byte) 'V',
                    (byte) 'W',
                    (byte) 'X',
                    (byte) 'Y',
                    (byte) 'Z'
            };
    /**
     * Convenience variable to help us determine when our buffer is going to run out of room and needs resizing.
     */
    private final int mDecodeSize;
    private final int mEncodeSize;
    /**
     * Whether encoded output is padded with '='.
     */
    private final boolean mUsePaddingCharacter;
    /**
     * Buffer for streaming.
     */
    protected byte[] mBuffer;
    /**
     * Position where next character should be written in the buffer.
     */
    protected int mPos;
    /**
     * Boolean flag to indicate the EOF has been reached. Once EOF has been reached, this object becomes useless, and must be thrown away.
     */
    protected boolean mEof;
    /**
     * Position within the current block of bytes or characters.
     */
    protected int mModulus;
    /**
     * 5 byte bit-work-area.
     */
    private long mBitWorkArea;

    /**
     * Creates a Base32 codec used for decoding and encoding.
     * <p>
     *     When encoding the line length is 0 (no chunking).
     * </p>
     */
    public CrockfordBase32() {
        this(false);

    }

    /**
     * Creates a Base32 codec used for decoding and encoding.
     * <p>
     *     When encoding the line length is 0 (no chunking).
     * </p>
     *
     * @param aUsePadding
     *            whether to pad the encoded output with '='.
     */
    public CrockfordBase32(boolean aUsePadding) {
        this.mUsePaddingCharacter = aUsePadding;
        this.mEncodeSize = BYTES_PER_ENCODED_BLOCK;
        this.mDecodeSize = mEncodeSize - 1;
    }

    private static final byte PAD = '=';

    /**
     * Convert a positive integer to the Base32 character byte representation.
     *
     * @param aOctet
     *            a byte to convert
     *
     * @return A positive integer which corresponds to a Base32 character.
     */
    private static byte decode(byte aOctet) {
        switch (aOctet) {
            case '0':
            case 'O':
            case 'o':
                return 0;
            case '1':
            case 'i':
            case 'I':
            case 'l':
            case 'L':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'a':
            case 'A':
                return 10;
            case 'b':
            case 'B':
                return 11;
            case 'c':
            case 'C':
                return 12;
            case 'd':
            case 'D':
                return 13;
            case 'e':
            case 'E':
                return 14;
            case 'f':
            case 'F':
                return 15;
            case 'g':
            case 'G':
                return 16;
            case 'h':
            case 'H':
                return 17;
            case 'j':
            case 'J':
                return 18;
            case 'k':
            case 'K':
                return 19;
            case 'm':
            case 'M':
                return 20;
            case 'n':
            case 'N':
                return 21;
            case 'p':
            case 'P':
                return 22;
            case 'q':
            case 'Q':
                return 23;
            case 'r':
            case 'R':
                return 24;
            case 's':
            case 'S':
                return 25;
            case 't':
            case 'T':
                return 26;
            case 'v':
            case 'u':
            case 'U':
            case 'V':
                return 27;
            case 'w':
            case 'W':
                return 28;
            case 'x':
            case 'X':
                return 29;
            case 'y':
            case 'Y':
                return 30;
            case 'z':
            case 'Z':
                return 31;
            default:
                return -1;
        }
    }

    /**
    * Checks if a byte value is whitespace or not. Whitespace is taken to mean: space, tab, CR, LF
    *
     * @param byteToCheck
     *            the byte to check
     *
     * @return true if byte is whitespace, false otherwise
     */
    protected static boolean isWhiteSpace(final byte byteToCheck) {
        switch (byteToCheck) {
        case ' ':
        case '\n':
        case '\r':
        case '\t':
            return true;
        default:
            return false;
        }
    }

    /**
     * Checks if the given String contains only valid characters according to "Crockford Alphabet".
     *
     * @param aBase32
     *            the String to check
     *
     * @return <code>true</code> if all characters in the String are valid characters in "Crockford Alphabet", otherwise <code>false</code>.
     */
    public static boolean isInAlphabet(@NotNull final String aBase32) {
        return isInAlphabet(aBase32.getBytes(UTF8), true);
    }

    /**
     * Checks if all octets are in the Crockford alphabet.
     *
     * @param aArrayOctet
     *     octet[] to test
     * @param aAllowWSPad
     *            if <code>true</code> then whitespace and PAD are also allowed in the alphabet.
     *
     * @return <code>true</code> if all bytes are in or PAD if aAllowWSPad
     */
    public static boolean isInAlphabet( final byte @NotNull [] aArrayOctet, final boolean aAllowWSPad) {
        for (byte aB : aArrayOctet) {
            if (!isInAlphabet(aB)) {
                if (!aAllowWSPad || (aB != PAD && !isWhiteSpace(aB))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns whether or not the {@code octet} is in the base 32 alphabet.
     *
     * @param aOctet
     *            The value to test
     *
     * @return {@code true} if the value is defined in the the base 32 alphabet {@code false} otherwise.
     */
    public static boolean isInAlphabet(final byte aOctet) {

        return decode(aOctet) != -1;
    }

    /**
     * Returns the amount of buffered data available for reading.
     *
     * @return The amount of buffered data available for reading.
     */
    int available() { // package private
        return mBuffer != null ? mPos : 0;
    }

    /**
     * Increases our buffer by the {@link #DEFAULT_BUFFER_RESIZE_FACTOR}.
     */
    private void resizeBuffer() {

        if (mBuffer == null) {
            mBuffer = new byte[DEFAULT_BUFFER_SIZE];
            mPos = 0;
        } else {
            byte[] b = new byte[mBuffer.length * DEFAULT_BUFFER_RESIZE_FACTOR];
            System.arraycopy(mBuffer, 0, b, 0, mBuffer.length);
            mBuffer = b;
        }
    }

    protected void ensureBufferSize(final int aSize) {

        if ((mBuffer == null) || (mBuffer.length < mPos + aSize)) {
            resizeBuffer();
        }
    }

    int readResults(final byte[] aB) {
        if (mBuffer != null) {
            final int len = available();
            System.arraycopy(mBuffer, 0, aB, 0, len);
            mBuffer = null;
            return len;
        } else {
            return mEof ? -1 : 0;
        }
    }

    private void reset() {
        mBuffer = null;
        mPos = 0;
        mModulus = 0;
        mEof = false;
    }

    /**
     * Encodes a String into a String containing only valid characters in "Crockford Alphabet" .
     * <p>
     * Uses UTF-8 as Charset.
     * </p>
     *
     * @param aArray
     *            a String to encode
     *
     * @return an valid Crockford Alphabet representation of the aArray.
     */
    @SuppressWarnings("unused")
    public String encodeToString(@NotNull final String aArray) {
        return encodeToString(aArray.getBytes(UTF8));
    }

    /**
     * Encodes a byte[] into a String containing only valid characters in "Crockford Alphabet".
     * <p>
     * Uses UTF-8 as Charset.
     * </p>
     *
     * @param aArray
     *            a byte[] to encode
     *
     * @return an valid Crockford Alphabet representation of the aArray.
     */
    @SuppressWarnings("unused")
    public String encodeToString(final byte[] aArray) {
        return new String(encode(aArray), UTF8);
    }

    /**
     * Decodes a String containing only valid characters in "Crockford Alphabet" into a String.
     * <p>
     * Uses UTF-8 as Charset.
     * </p>
     *
     * @param aArray
     *            a String to decode
     *
     * @return the decoded String.
     */
    @SuppressWarnings("unused")
    public String decodeToString(@NotNull final String aArray) {
        return decodeToString(aArray.getBytes(UTF8));
    }

    /**
     * Decodes a byte[] containing only valid characters in "Crockford Alphabet" into a String.
     * <p>
     * Uses UTF-8 as Charset.
     * </p>
     *
     * @param aArray
     *            a byte[] to decode
     *
     * @return the decoded String.
     */
    @SuppressWarnings("unused")
    public String decodeToString(final byte[] aArray) {
        return new String(decode(aArray), UTF8);
    }

    /**
     * Decodes a String containing only valid characters in "Crockford Alphabet" into a byte[].
     * <p>
     * Uses UTF-8 as Charset.
     * </p>
     *
     * @param aArray
     *            a String to decode
     *
     * @return the decoded bytes.
     */
    @SuppressWarnings("unused")
    public byte[] decode(@NotNull final String aArray) {
        return decode(aArray.getBytes(UTF8));
    }

    /**
     * Encodes a String into a byte[] containing only valid characters in "Crockford Alphabet".
     * <p>
     * Uses UTF-8 as Charset.
     * </p>
     *
     * @param aArray
     *            a String to encode
     *
     * @return an valid Crockford Alphabet representation of the aArray.
     */
    public byte[] encode(@NotNull final String aArray) {
        return encode(aArray.getBytes(UTF8));
    }

    /**
     * Decodes a byte[] containing only valid characters in "Crockford Alphabet" into a byte[].
     *
     * @param aArray
     *            a byte[] to decode
     *
     * @return the decoded bytes.
     */
    public byte[] decode(final byte[] aArray) {
        reset();
        if ((aArray == null) || ((aArray.length == 0))) {
            return aArray;
        }
        decode(aArray, 0, aArray.length);
        // a negative length signals the end of the input
        decode(aArray, 0, -1);

        final byte[] result = new byte[mPos];
        readResults(result);

        return result;
    }

    /**
     * Encodes a byte[] into a byte[] containing only valid characters in "Crockford Alphabet".
     *
     * @param aArray
     *            a byte[] to encode
     *
     * @return an valid Crockford Alphabet representation of the aArray.
     */
    public byte[] encode(final byte[] aArray) {
        reset();
        if ((aArray == null) || ((aArray.length == 0))) {
            return aArray;
        }
        encode(aArray, 0, aArray.length);
        // a negative length signals the end of the input
        encode(aArray, 0, -1);

        final byte[] buf = new byte[mPos];
        readResults(buf);

        return buf;
    }

    /**
     * Get the maximum theoretical length of the same data in a Base32 encoded representation of the length of an unencoded byte array
     *
     * @param aArray
     *   byte[]
     *
     * @return the length of the same data in a Base32 encoded representation of aArray, rounded up to full blocks.
     */
    public long getEncodedLength(final byte @NotNull [] aArray) {
        return ((aArray.length + BYTES_PER_UNENCODED_BLOCK - 1) / BYTES_PER_UNENCODED_BLOCK) * (long) BYTES_PER_ENCODED_BLOCK;
    }

    /**
     * Decodes Crockford Base32 data into octets.
     *
     * <p>
     * Output is written to {@link #mBuffer} as 8-bit octets, using {@link #mPos} as the buffer position
     * </p>
     *
     * @param aIn
     *            byte[] array of ascii data to Base32 decode.
     * @param aInPos
     *            Position in aIn to start reading data from.
     * @param aInAvail
     *            Amount of bytes available from aIn for decoding.
     */
    void decode(final byte[] aIn, final int aInPos, final int aInAvail) {
        if (mEof) {
            return;
        }
        int pos = aInPos;
        if (aInAvail < 0) {
            mEof = true;
        }
        for (int i = 0; i < aInAvail; i++) {
            final byte b = aIn[pos++];
            if (b == PAD) {
                // We're done.
                mEof = true;
                break;
            }
            ensureBufferSize(mDecodeSize);
            if (isInAlphabet(b)) {
                final int result = decode(b);
                mModulus = (mModulus + 1) % BYTES_PER_ENCODED_BLOCK;
                mBitWorkArea = (mBitWorkArea << BITS_PER_ENCODED_BYTE) + result; // collect decoded bytes
                if (mModulus == 0) { // we can output 5 bytes
                    mBuffer[mPos++] = (byte) ((mBitWorkArea >> 32) & MASK_8BITS);
                    mBuffer[mPos++] = (byte) ((mBitWorkArea >> 24) & MASK_8BITS);
                    mBuffer[mPos++] = (byte) ((mBitWorkArea >> 16) & MASK_8BITS);
                    mBuffer[mPos++] = (byte) ((mBitWorkArea >> 8) & MASK_8BITS);
                    mBuffer[mPos++] = (byte) (mBitWorkArea & MASK_8BITS);
                }
            }
        }

        /*
         * Handle the remaining characters of an incomplete block if EOF was reached. A single remaining character
         * holds less than one byte and is discarded.
         */
        if (mEof && mModulus >= 2) {
            ensureBufferSize(mDecodeSize);

            switch (mModulus) {

            case 2: // 2 characters = 10 bits post decoding
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 2) & MASK_8BITS);
                break;

            case 3: // 3 characters = 15 bits post decoding
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 7) & MASK_8BITS);
                break;

            case 4: // 4 characters = 20 bits post decoding
                mBitWorkArea = mBitWorkArea >> 4; // drop the last 4 trailing zeros
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 8) & MASK_8BITS);
                mBuffer[mPos++] = (byte) (mBitWorkArea & MASK_8BITS);
                break;

            case 5: // 5 characters = 25 bits post decoding
                mBitWorkArea = mBitWorkArea >> 1; // drop the last trailing zero
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 16) & MASK_8BITS);
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 8) & MASK_8BITS);
                mBuffer[mPos++] = (byte) (mBitWorkArea & MASK_8BITS);
                break;

            case 6: // 6 characters = 30 bits post decoding
                mBitWorkArea = mBitWorkArea >> 6; // drop the last 6 trailing zeros
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 16) & MASK_8BITS);
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 8) & MASK_8BITS);
                mBuffer[mPos++] = (byte) (mBitWorkArea & MASK_8BITS);
                break;

            case 7: // 7 characters = 35 bits post decoding
                mBitWorkArea = mBitWorkArea >> 3; // drop the last 3 trailing zeros
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 24) & MASK_8BITS);
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 16) & MASK_8BITS);
                mBuffer[mPos++] = (byte) ((mBitWorkArea >> 8) & MASK_8BITS);
                mBuffer[mPos++] = (byte) (mBitWorkArea & MASK_8BITS);
                break;
            }
        }

    }

    /**
     * Encodes octets into Crockford Base32 data.
     *
     * <p>
     * Output is written to {@link #mBuffer} as Crockford Alphabet of valid UTF-8 characters, using {@link #mPos} as the buffer position
     * </p>
     *
     * @param aIn
     *            byte[] array of byte data to Base32-encode.
     * @param aInPos
     *            Position in aIn to start reading data from.
     * @param aInAvail
     *            Amount of bytes available from aIn for encoding.
     */
    void encode(final byte[] aIn, final int aInPos, final int aInAvail) {
        if (mEof) {
            return;
        }
        // inAvail < 0 is how we're informed of EOF in the underlying data we're
        // encoding.
        int inPos = aInPos;
        if (aInAvail < 0) {
            mEof = true;
            if (0 == mModulus) {
                return; // no remaining bytes to encode
            }
            ensureBufferSize(mEncodeSize);
            final int savedPos = mPos;

            /*
             * encode the last 1-4 bytes, padded only if requested
             */
            switch (mModulus) { // 1-4 bytes
            case 1: // 8 bits
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 3) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea << 2) & MASK_5BITS];
                if (mUsePaddingCharacter) {
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                }
                break;
            case 2: // 16 bits
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 11) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 6) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 1) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea << 4) & MASK_5BITS];
                if (mUsePaddingCharacter) {
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                }
                break;

            case 3: // 24 bits
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 19) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 14) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 9) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 4) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea << 1) & MASK_5BITS];
                if (mUsePaddingCharacter) {
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                    mBuffer[mPos++] = PAD;
                }
                break;

            case 4: // 32 bits
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 27) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 22) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 17) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 12) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 7) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 2) & MASK_5BITS];
                mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea << 3) & MASK_5BITS];
                if (mUsePaddingCharacter) {
                    mBuffer[mPos++] = PAD;
                }
                break;
            }

        } else {
            for (int i = 0; i < aInAvail; i++) {
                ensureBufferSize(mEncodeSize);
                mModulus = (mModulus + 1) % BYTES_PER_UNENCODED_BLOCK;
                int b = aIn[inPos++];
                if (b < 0) {
                    b += 256;
                }
                mBitWorkArea = (mBitWorkArea << 8) + b;
                if (0 == mModulus) { // we can output 8 chars for another valid crockford alphabet
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 35) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 30) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 25) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 20) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 15) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 10) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) (mBitWorkArea >> 5) & MASK_5BITS];
                    mBuffer[mPos++] = ENCODE_TABLE[(int) mBitWorkArea & MASK_5BITS];
                }
            }
        }
    }
}
