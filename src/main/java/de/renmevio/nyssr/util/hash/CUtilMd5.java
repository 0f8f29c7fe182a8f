package de.renmevio.nyssr.util.hash;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility methods to calculate and convert MD5 hashes.
 */
@SuppressWarnings("unused")
public final class CUtilMd5
{
	/**
	 * Size of MD5 hash in byte.
	 */
	private static final int SIZE = 16;
	/**
	 * The logger
	 */
	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilMd5.class);
	/**
	 * Buffer size
	 */
	private static final int BUFSIZE = 256 * 1024;

	/**
	 * Utility class to calculate MD5
	 */
	private CUtilMd5() {
	}

	/**
	 * Gets the message digest.
	 *
	 * @return the message digest
	 */
	@Nullable
	private static MessageDigest getMessageDigest() {
		MessageDigest result = null;
		try {
			result = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			System.err.println("No MD5 MessageDigest found.");
		}
		return result;
	}

	/**
	 * Calculate md5.
	 *
	 * @param aData
	 * @return the MD5, or null
	 */
	@Nullable
	public static CMd5 calculate(final byte[] aData) {
		CMd5 result = null;
		if (aData != null) {
			final MessageDigest md = getMessageDigest();
			if (md != null) {
				md.update(aData, 0, aData.length);
				final byte[] md5 = md.digest();
				result = CMd5.create(md5);
			}
		}
		return result;
	}

	/**
	 * Calculate md5 with salt added.
	 *
	 * @param aData
	 * @param aSalt
	 * @return the MD5, or null
	 */
	@Nullable
	public static CMd5 calculate(final byte[] aData, final byte[] aSalt) {
		CMd5 result = null;
		if (aData != null) {
			final MessageDigest md = getMessageDigest();
			if (md != null) {
				md.update(aData, 0, aData.length);
				if ((aSalt != null) && (aSalt.length > 0)) {
					md.update(aSalt, 0, aSalt.length);
				}

				final byte[] md5 = md.digest();
				result = CMd5.create(md5);
			}
		}
		return result;
	}

	/**
	 * Calculate md5.
	 *
	 * @param aData
	 * @param aPosition
	 * @param aLen
	 * @return the MD5, or null
	 */
	@Nullable
	public static CMd5 calculate(final byte[] aData, final int aPosition, final int aLen) {
		CMd5 result = null;
		if (aData != null) {
			final MessageDigest md = getMessageDigest();
			if (md != null) {
				md.update(aData, aPosition, aLen);
				final byte[] md5 = md.digest();
				result = CMd5.create(md5);
			}
		}
		return result;
	}

	/**
	 * Calculates a MD5 fingerprint. Reads the data from a file and calculates a fingerprint. If the passed file is null or an exception occurs, null will return.
	 *
	 * @param aFile
	 *            the file to calculate the MD5 from
	 * @param aSalt
	 *            optional salt appended after the file content
	 * @return the MD5, or null
	 */
	@Nullable
	public static CMd5 calculate(@Nullable final File aFile, final byte[] aSalt) {
		CMd5 result = null;
		if (aFile != null && aFile.isFile() && aFile.canRead()) {
			final MessageDigest md = CUtilMd5.getMessageDigest();
			if (md != null) {
				long time = 0;
				if (LOG.isTraceEnabled()) {
					time = System.nanoTime();
				}
				try (FileInputStream fis = new FileInputStream(aFile); final BufferedInputStream bis = new BufferedInputStream(fis);) {
					int read;
					final byte[] buffer = new byte[BUFSIZE];
					while ((read = fis.read(buffer)) > 0) {
						md.update(buffer, 0, read);
					}

					bis.close();

					if (aSalt != null && aSalt.length > 0) {
						md.update(aSalt, 0, aSalt.length);
					}

					final byte[] digest = md.digest();
					result = CMd5.create(digest);
				} catch (final IOException e) {
					e.printStackTrace();
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace("MD5 calculateted for {} in {} nano seconds.", aFile.getPath(), Long.valueOf(System.nanoTime() - time));
				}
			}
		}
		return result;
	}

	/**
	 * Converts the array of passed bytes into a string representation.
	 * If the passed parameter is null, "null" will be returned.
	 *
	 * @param aMd5
	 *            the byte array to convert into a string representation
	 * @return the string with the MD5 hash
	 */
	@NotNull
	public static String getString(final byte[] aMd5) {
		if (aMd5 == null) {
			return "null";
		}
		return CUtilByteArray.toString(aMd5, (char) 0x00, 0);
	}

	/**
	 * Checks if the passed byte array is not null and holds the length of a md5 and that there are least on byte not 0.
	 *
	 * @param aHash
	 *            the byte array to check for.
	 * @return true, if successful, false otherwise.
	 */
	public static boolean isValid(final byte[] aHash) {
		if (aHash != null && aHash.length == SIZE) {
			for (final byte b : aHash) {
				if (b != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@NotNull
	public static String toBase64(final byte[] aDigest) {
		return CUtilBase64.encodeToString(aDigest);
	}

	public static byte[] fromBase64(@NotNull final String aBase64) {
		return CUtilBase64.decode(aBase64);
	}

	@NotNull
	public static String encodeToHtmlId(@NotNull final String aString) {
		final byte[] bytes = aString.getBytes(StandardCharsets.UTF_8);
		final CMd5 calculate = CUtilMd5.calculate(bytes);
		final byte[] digest = calculate == null ? new byte[0] : calculate.getDigest();
		String s = CUtilBase64.encodeToString(digest);
		s = s.replace('+', '-');
		s = s.replace('=', '_');
		return s.replace('/', '_');
	}

}
// END OF FILE
