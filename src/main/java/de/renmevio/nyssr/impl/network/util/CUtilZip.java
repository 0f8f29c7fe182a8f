package de.renmevio.nyssr.impl.network.util;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class for zipping and unzipping message.
 */
public class CUtilZip
{
	private static final ILogger LOG = CLoggerFactory.getLogger("network.zip");
	private static final int RESERVED = 1000;
	private static final int BUFFER_SIZE = 500;

	private CUtilZip()
	{
		// constructor, not used
	}

	/**
	 * Zips the bytes.
	 * Returns a zipped byte[], or null if the zipped data is not shorter than the input or zipping fails.
	 *
	 * @param aBytes the bytes
	 * @param aLogger the logger
	 * @return byte[] the zipped message
	 */
	public static byte @Nullable [] pack(final byte @NotNull [] aBytes, final @NotNull ILogger aLogger)
	{
		final int lUnpackedSize = aBytes.length;

		try (
			ByteArrayOutputStream lBaos = new ByteArrayOutputStream(lUnpackedSize + RESERVED);
			GZIPOutputStream lZip = new GZIPOutputStream(lBaos);
		)
		{
			lZip.write(aBytes, 0, lUnpackedSize);
			lZip.flush();
			lZip.finish();
			final int lPackedSize = lBaos.size();
			byte[] lResult = lBaos.toByteArray();

			if (lPackedSize < lUnpackedSize)
			{
				final int lPercentage = 100 - (100 * lPackedSize / lUnpackedSize);
				LOG.debug("ZIP: pack lengthBefore={}, lengthAfter={}, gain={}%",
						Integer.valueOf(lUnpackedSize), Integer.valueOf(lPackedSize), Integer.valueOf(lPercentage));
				return lResult;
			}
		}
		catch (IOException e)
		{
			aLogger.error(e, "Error zipping message.");
		}

		return null;
	}

	/**
	 * Unzips a zipped byte[].
	 *
	 * @param aBytes the zipped data
	 * @param aLogger the logger
	 * @return byte[] the unzipped data
	 * @throws CException if unzipping goes wrong.
	 */
	public static byte @NotNull [] unpackZip(final byte @NotNull [] aBytes, final @NotNull ILogger aLogger) throws CException
	{
		try (
			ByteArrayInputStream lBis = new ByteArrayInputStream(aBytes);
			GZIPInputStream lGzis = new GZIPInputStream(lBis);
			ByteArrayOutputStream lByteOut = new ByteArrayOutputStream();
		)
		{
			byte[] lTempBuffer = new byte[BUFFER_SIZE];
			int lReadByteCount;

			do
			{
				lReadByteCount = lGzis.read(lTempBuffer);

				if (lReadByteCount > 0)
				{
					lByteOut.write(lTempBuffer, 0, lReadByteCount);
				}
			}
			while (lReadByteCount != -1);

			lByteOut.flush();

			final byte[] lResult = lByteOut.toByteArray();
			final int lRatio = 100 * aBytes.length / lResult.length;

			LOG.trace("ZIP: unpack {} bytes from {} compressed bytes, ratio = {}%.",
					lResult.length, aBytes.length, lRatio);

			return lResult;
		}
		catch (IOException e)
		{
			aLogger.error(e, "Error decompressing zipped message.");
			throw new CException(CResultCode.EXCEPTION).append(e);
		}
	}
}
