package de.renmevio.nyssr.util.hash;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <p/>
 * <h2>Helper for serialization with hash</h2>
 */
public interface IDigest
{
	/**
	 * Write used hash function and hash itself to data output. Default should:
	 * <ul>
	 * <li>getHashType() to one byte (getValue())
	 * <li>getByteArray() write to aDataOutput
	 * </ul>
	 *
	 * @param aDataOutput
	 *            the data output
	 * @throws IOException
	 *             if writing to aDataOutput fails
	 */
	void toStream(final DataOutput aDataOutput) throws IOException;

	/**
	 * Getting the content of the digest used to hash the serialized object.
	 *
	 * @return the byte array
	 */
	byte[] getByteArray();

	/**
	 * Gets the byte array with header.
	 *
	 * @return the byte array with header
	 */
	byte[] getByteArrayWithHeader();

	/**
	 * Used hash algorithm.
	 *
	 * @return used hash algorithm.
	 */
	String getAlgorithm();

	/**
	 * Value of hash calculated.
	 *
	 * @return hash calculated
	 */
	String valueToString();

	/**
	 * Gets the hash type.
	 *
	 * @return the hash type
	 */
	EHashType getHashType();

	/**
	 * Gets data size to stream to.
	 *
	 * @return the streamed length
	 */
	int getStreamedLength();

	/**
	 * Sets value for digest to compare.
	 *
	 * @param aDigest
	 *            set the hash bytes to compare
	 */
	void setDigest(byte[] aDigest);

	/**
	 * Adds data to the digest.
	 */
	void update(byte[] aBuf, int aOffset, int aLen);

	/**
	 * Finalizes the hash.
	 */
	void digest();

	/**
	 * Copy a hash digester.
	 *
	 * @return the idigest
	 */
	IDigest copy();

	/**
	 * Gets the length of the digest.
	 *
	 * @return the digest length
	 */
	int getDigestLength();

}
// END OF FILE
