/*
 * Loads java.util.Properties files and copies their entries into CStringProperties. readFile does
 * not throw: a missing file returns an empty Properties, and an IOException is logged, after which
 * prop is returned as it stands. The Path variant appends ".cfg" to the given name before
 * resolving it against the directory.
 */
package de.renmevio.nyssr.util.properties;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public final class CUtilPropertyReader
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilPropertyReader.class);
    private static final String EXT = ".cfg";

    private CUtilPropertyReader()
    {
    }

    @NotNull
    public static Properties readFile(@NotNull final File aFile)
    {
        final Properties prop = new Properties();
        if (!aFile.exists())
        {
            LOG.info("No property file found: {}", aFile);
            return prop;
        }

        LOG.info("Read property file: {}", aFile);

        try (final InputStream input = Files.newInputStream(aFile.toPath()))
        {
            // Properties.load on a byte stream decodes the file as ISO-8859-1.
            prop.load(input);
        }
        catch (final IOException ex) {
            LOG.error("Error reading the property file {}", aFile, ex);
        }

        return prop;
    }

    @NotNull
    public static CStringProperties readStringProperties(@NotNull final Path aDir, @NotNull final String aFile) {

        final CStringProperties result = new CStringProperties();
        // Example: directory "conf" and name "app" resolve to "conf/app.cfg".
        final Path dir = aDir.resolve(aFile + EXT);
        final File f = dir.toFile();
        final Properties properties = readFile(f);
        propertiesToStringProperties(properties, result);
        return result;
    }

    @NotNull
    public static CStringProperties readStringProperties(@NotNull final File aFile)
    {
        final CStringProperties result = new CStringProperties();
        final Properties properties = readFile(aFile);
        propertiesToStringProperties(properties, result);
        return result;
    }

    public static void propertiesToStringProperties(
            @NotNull final Properties aSrc,
            @NotNull final CStringProperties aDest
    )
    {
        for (final Map.Entry<Object, Object> e : aSrc.entrySet()) {
            final String key = e.getKey().toString();
            final String value = e.getValue().toString();
            // Entries go through put, so a non-empty result comes back with its dirty flag set.
            aDest.put(key, value);
        }
    }
}
