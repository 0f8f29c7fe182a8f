package de.renmevio.nyssr.impl.network.util;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.result.CResultCode;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the utility for encrypting or decrypting messages using AES.
 */
public class CUtilAes
{
	private static final ILogger LOG_AES = CLoggerFactory.getLogger("network.aes");
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilAes.class);

	private CUtilAes()
	{
		// constructor, not used
	}

	/**
	 * Packs the message using the given key.
	 * It may then be decrypted by that key only.
	 * It's the inverse of unpack().
	 *
	 * @param aBytes the bytes
	 * @param aKey the key
	 * @param aPacket the packet
	 * @return byte[] the packed data, or null on error
	 */
	public static byte @Nullable [] pack(final byte @NotNull [] aBytes, final @NotNull SecretKey aKey, final @NotNull IPacketMessage aPacket)
	{
		try
		{
			LOG_AES.trace("AES Encrypt: key = {}", aKey.hashCode());
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, aKey);
			return cipher.doFinal(aBytes);
		}
		catch (Throwable e)
		{
			LOG_AES.error(e, "Error on encrypting. {} -> {}", aPacket.getSource(), aPacket.getDestination());
			LOG.error(e, "Error on encrypting.");
		}

		return null;
	}

	/**
	 * Unpacks the message using the key.
	 * It is the inverse of pack() and has to be encrypted by that method.
	 *
	 * @param aBytes the bytes
	 * @param aKey the key
	 * @param aPacket the packet
	 * @return byte[] the unpacked data
	 * @throws CException the exception
	 */
	public static byte @NotNull [] unpack(final byte @NotNull [] aBytes, final @NotNull SecretKey aKey, final @NotNull IPacketMessage aPacket) throws CException
	{
		try
		{
			LOG_AES.trace("AES Decrypt: key = {}", aKey.hashCode());
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, aKey);
			return cipher.doFinal(aBytes);
		}
		catch (Exception e)
		{
			LOG_AES.error(e, "Error decrypting AES message -> Request node record again. {} -> {}", aPacket.getSource(), aPacket.getDestination());
			LOG.error(e, "Error decrypting AES message -> Request node record again.");
			throw new CException(CResultCode.INVALID_AES_KEY).append(e);
		}
	}

}
