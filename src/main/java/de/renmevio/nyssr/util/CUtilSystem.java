package de.renmevio.nyssr.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

 /**
 * A util class for system tasks.
 *
 */
public class CUtilSystem {
    
    /**
     * Private constructor to avoid instances of the class.
     */
    private CUtilSystem() {
    }
    
    /**
     * Finds the directory of the code source (e.g. the .jar) containing the given class.
     *
     * @param aClass The class.
     * @return the directory of the code source containing the class.
     * @throws URISyntaxException in case of invalid URI syntax.
     */
    public static String findJarPathString(@NotNull Class<?> aClass) throws URISyntaxException {
        return findJarPath(aClass).toString();
    }

    /**
     * Finds the directory of the code source (e.g. the .jar) containing the given class.
     *
     * @param aClass The class.
     * @return the directory of the code source containing the class.
     * @throws java.net.URISyntaxException in case of invalid URI.
     */
    public static Path findJarPath(@NotNull Class<?> aClass) throws URISyntaxException {
        // Classes from the bootstrap loader have no code source, which makes this throw
        // NullPointerException. Paths.get accepts only URIs of an installed file system provider,
        // such as file.
        URI uri = aClass.getProtectionDomain().getCodeSource().getLocation().toURI();
        // For a jar this gives the folder holding the jar, and for a class folder it gives that
        // folder's parent.
        return Paths.get(uri).getParent();
    }
    
}
