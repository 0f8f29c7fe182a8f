package de.renmevio.nyssr.util.swing.icon;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.stream.CUtilStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

public final class CIconHelper
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CIconHelper.class);

    private CIconHelper(){}


    /**
     * Loads image from path via the classloader of aClassFromJar and wraps it in imageIcon
     * @param aClassFromJar
     * @param aPath
     * @param aDescription
     * @return the loaded icon, null if not found
     */
    public static ImageIcon loadFromJar(Class<?> aClassFromJar, String aPath, String aDescription)
    {
        // The path goes through the class loader, so it is relative to the classpath root and has
        // no leading slash.
        final URL imgURL = aClassFromJar.getClassLoader().getResource(aPath);
        if (imgURL != null)
        {
            return new ImageIcon(imgURL, aDescription);
        }
        else
        {
            LOG.error("Couldn't find file: " + aPath);
            return null;
        }
    }

    public static byte[] loadBytesFromJar(final Class<?> aClassFromJar, final String aPath)
    {
        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package, unlike loadFromJar. After a read failure the trace is printed and null
        // is returned.
        try (final InputStream is = aClassFromJar.getResourceAsStream( aPath ))
        {
            return CUtilStream.readByteArrayFully( is );
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
