package de.renmevio.nyssr.util.swing.icon;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.net.URL;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * an utility class to help with java swing icons
 *
 */
@SuppressWarnings( "unused" )
public class CUtilIcon
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilIcon.class);

    /**
     * Loads icon from aPath, using aClass's classloader
     * @param aClass
     * @param aPath
     * @param aDescription
     * @return the loaded {@link ImageIcon}, null if not found
     */
    @Nullable
    public static ImageIcon loadIcon(@NotNull final Class<?> aClass, @NotNull final String aPath, @NotNull final String aDescription)
    {
        // The path goes through the class loader, so it is relative to the classpath root. A
        // missing resource is logged and gives null, not an exception.
        final URL imgURL = aClass.getClassLoader().getResource(aPath);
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
}
