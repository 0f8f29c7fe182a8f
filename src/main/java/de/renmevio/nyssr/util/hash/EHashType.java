package de.renmevio.nyssr.util.hash;

/**
 * <p/>
 * <h2>hash type enum for hash implementations</h2>
 */
public enum EHashType
{
	/**
	 * No hash.
	 */
	EMPTY((byte) 0),
	/**
	 * MD2 has a 16 byte output hash.
	 */
	MD2((byte) 1),
	/**
	 * The MD5 hash function is a widely used cryptographic hash function that produces a 128-bit (16-byte) hash value.
	 */
	MD5((byte) 2),
	/**
	 * SHA-1 produces a 160-bit (20-byte) hash value known as a message digest. SHA-1 is no longer considered secure;
	 * SHA-2 should be preferred.
	 *
	 * @see #SHA256
	 * @see #SHA512
	 * @see #SHA384
	 */
	SHA1((byte) 3),
	/**
	 * SHA-2 with a 256-bit (32-byte) hash value.
	 */
	SHA256((byte) 4),
	/**
	 * SHA-2 with a 384-bit (48-byte) hash value.
	 */
	SHA384((byte) 5),
	/**
	 * SHA-2 with a 512-bit (64-byte) hash value.
	 */
	SHA512((byte) 6);

	/**
	 * EHashType for a byte stream number.
	 *
	 * @param aValue
	 *            the stream number to use
	 * @return the eHash type
	 */
	public static EHashType get(final byte aValue) {
		final EHashType[] arr = EHashType.values();
		if (aValue < 0 || aValue >= arr.length) {
			return EMPTY;
		}
		return arr[aValue];
	}

	/**
	 * Returns EMPTY if aValue is not a known hash type stream number.
	 *
	 * @param aValue
	 *            byte value to fetch the hash type
	 * @return EMPTY if the stream number is out of any known hash type stream number.
	 */
	public static EHashType getSave(final byte aValue) {
		final EHashType result;
		switch (aValue) {
		case 0:
			result = EMPTY;
			break;
		case 1:
			result = MD2;
			break;
		case 2:
			result = MD5;
			break;
		case 3:
			result = SHA1;
			break;
		case 4:
			result = SHA256;
			break;

		case 5:
			result = SHA384;
			break;
		case 6:
			result = SHA512;
			break;
		default:
			result = EMPTY;
			break;
		}
		return result;
	}

	/**
	 * Stream number of the hash type, used to store which algorithm was used for a hash.
	 */
	private final byte mValue;

	/**
	 * Hidden standard constructor.
	 *
	 * @param aValue
	 *            the value to set
	 */
	EHashType(final byte aValue) {
		mValue = aValue;
	}

	/**
	 * Gets the value of the hash type.
	 *
	 * @return the value of the hash type.
	 */
	public byte getValue() {
		return mValue;
	}
}
// END OF FILE
