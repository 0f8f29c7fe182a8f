/*
 * Reads a classpath resource relative to a given class and returns its bytes decoded as UTF-8
 * text.
 */
package de.renmevio.nyssr.json;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.stream.CUtilStream;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class CUtilJson {

    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilJson.class);

    private CUtilJson() {
        super();
    }

    /**
     * Any exception while opening or reading is logged with the path, then rethrown as a
     * CException built with CResultCode.EXCEPTION and the caught exception appended. A non-null
     * stream is closed in every case.
     */
    public static @NotNull String loadJson(@NotNull Class<?> aParent, @NotNull String aPath) throws CException {
        String json;
        try (InputStream stream = aParent.getResourceAsStream(aPath)) {
            byte[] bytes = CUtilStream.readByteArrayFully(stream);
            json = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.error("Error on loading JSON file {}", aPath);
            throw new CException(CResultCode.EXCEPTION).append(e);
        }
        return json;
    }
}
