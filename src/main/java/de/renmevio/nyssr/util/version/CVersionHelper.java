/*
 * Logs selected manifest attributes of a JAR given by URL. printJarVersion turns the URL into a
 * jar: URL that points at the archive root and opens a connection. If that connection is a
 * JarURLConnection and the archive has a manifest, it builds a text block framed by separator
 * lines. The block holds the normalized path and each attribute from ATTRIBUTE_NAMES that the
 * manifest holds, and is logged at info level.
 */
package de.renmevio.nyssr.util.version;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.jetbrains.annotations.NotNull;

/**
 * Statische Funktion, die die Version von einer JAR ausliest und dokumentiert.
 */
public final class CVersionHelper {

    private static final ILogger LOG = CLoggerFactory.getLogger(CVersionHelper.class);

    /**
     * Names looked up in the manifest's main section, printed in this order; a missing one is left
     * out.
     */
    private static final String[] ATTRIBUTE_NAMES = {"Implementation-Title", "SourceCompatibility"};

    private CVersionHelper() {
    }

    /**
     * Appends "Name: value" plus CRLF only when the attribute exists, so absent attributes produce
     * no empty lines.
     */
    private static void printAttribute(@NotNull StringBuilder aSb, @NotNull Attributes aMainAttribs,
            @NotNull String aAttributeName) {
        String s = aMainAttribs.getValue(aAttributeName);
        if (s != null) {
            aSb.append(aAttributeName);
            aSb.append(": ");
            aSb.append(s);
            aSb.append(CUtilString.CRLF);
        }
    }

    public static void printJarVersion(@NotNull URL aUrl) {
        try {
            URI jarUri = aUrl.toURI();
            // Example: file:/lib/a.jar becomes jar:file:/lib/a.jar!/, which addresses the archive
            // root so the connection can read its manifest.
            URI jarJarUri = URI.create("jar:" + jarUri.toString() + "!/");
            URL jarUrl = jarJarUri.toURL();
            URLConnection urlConnection = jarUrl.openConnection();
            // Any other connection type produces no output and no error.
            if (urlConnection instanceof JarURLConnection jarConnection) {
                Manifest manifest = jarConnection.getManifest();
                // JARs without a manifest carry no version info.
                if (manifest != null) {
                    Attributes mainAttribs = manifest.getMainAttributes();

                    StringBuilder sb = new StringBuilder(500);
                    sb.append(CUtilString.CRLF);
                    sb.append(CUtilString.LINE_CRLF);
                    // The path is taken from the original URL, not from the jar: form.
                    sb.append(Paths.get(aUrl.toURI()).normalize());
                    sb.append(CUtilString.CRLF);

                    for (String attributeName: ATTRIBUTE_NAMES) {
                        printAttribute(sb, mainAttribs, attributeName);
                    }

                    sb.append(CUtilString.LINE_CRLF);
                    LOG.info(sb.toString());
                }
            }
        } catch (IOException e) {
            // Failures while opening or reading the archive are only logged, so the caller carries
            // on.
            LOG.error("No version info available for URL {}", aUrl.toString());
        } catch (URISyntaxException aE) {
            // Rethrown unchecked so the method declares no checked exceptions.
            throw new RuntimeException(aE);
        }
    }
}
