package de.renmevio.nyssr.util.zip;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Statische Funktion, die zur Komprimierung (ZIP) und Dekomprimierung (UNZIP) von Daten.
 */
public class CUtilZip {

    private static final ILogger LOG = CLoggerFactory.getLogger("network.zip");

    /** Zusätzlich reservierter Speicher für den Ausgabepuffer. */
    private static final int RESERVED = 1000;

    /** Größe des Lesepuffers beim Dekomprimieren. */
    private static final int BUFFER_SIZE = 500;

    private CUtilZip() {
    }

    /**
     * Komprimiert die Daten in <code>aBytes</code>.
     *
     * @param aBytes  zu komprimierende Bytestruktur
     * @param aLogger Logger
     *
     * @return Erfolgsrückgabe mit der Ergebnisbytestruktur
     *
     * @throws CException Kompressionsfehler, die Meldung wird dabei in das Log gestellt.
     */
    public static byte @NotNull [] packEx(byte @NotNull [] aBytes, @NotNull ILogger aLogger) throws CException {
        int unpackedSize = aBytes.length;
        try {
            // Komprimierung durchführen.
            byte[] result;
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream(unpackedSize + RESERVED);
                    GZIPOutputStream zip = new GZIPOutputStream(baos)) {
                zip.write(aBytes, 0, unpackedSize);
                zip.flush();
                zip.finish();

                // Kompressionsgewinn protokollieren.
                int packedSize = baos.size();
                result = baos.toByteArray();
                if (packedSize < unpackedSize) {
                    int percentage = 100 - ((100 * packedSize) / unpackedSize);
                    LOG.debug("ZIP: pack lengthBefore={}, lengthAfter={}, gain={}%", unpackedSize, packedSize,
                            percentage);
                }
            }
            return result;
        } catch (IOException e) {
            aLogger.error(e, "Error zipping message.");
            throw new CException(e);
        }
    }

    /**
     * Komprimiert die Daten in <code>aBytes</code>. Im Fehlerfall wird <strong>null</strong> geliefert.
     *
     * @param aBytes  zu komprimierende Bytestruktur
     * @param aLogger Logger
     *
     * @return wenn erfolgreich die Ergebnisbytestruktur, anderenfalls <strong>null</strong>, die Meldung wird dabei in das Log gestellt.
     */
    public static byte @Nullable [] pack(byte @NotNull [] aBytes, @NotNull ILogger aLogger) {
        try {
            return packEx(aBytes, aLogger);
        } catch (CException aE) {
            aLogger.error(aE);
            return null;
        }
    }


    /**
     * Dekmprimiert die Daten in <code>aBytes</code>.
     *
     * @param aBytes  Bytestruktur der zu dekomprimierenden Daten
     * @param aLogger Logger
     *
     * @return Erfolgsrückgabe mit der Ergebnisbytestruktur
     *
     * @throws CException umfassende Ausnahme jeglicher Fehler.
     */
    public static byte @NotNull [] unpackZip(byte @NotNull [] aBytes, @NotNull ILogger aLogger) throws CException {
        try {

            // Dekomprimierung.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(aBytes);
                    GZIPInputStream zip = new GZIPInputStream(bais);
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream()) {
                byte[] tempBuffer = new byte[BUFFER_SIZE];
                int read;
                do {
                    read = zip.read(tempBuffer);
                    if (read > 0) {
                        byteOut.write(tempBuffer, 0, read);
                    }
                } while (read != -1);
                byteOut.flush();

                byte[] result = byteOut.toByteArray();

                // Kompressionsverhältnis protokollieren.
                int ratio = result.length > 0 ? (100 * aBytes.length) / result.length : 0;
                LOG.trace("ZIP: unpack {} bytes from {} compressed bytes, ratio = {}%.", result.length, aBytes.length,
                        ratio);

                return result;
            }

        } catch (IOException e) {
            aLogger.error(e, "Error decompressing zipped message.");
            throw new CException(2).append(e);
        }
    }
}
