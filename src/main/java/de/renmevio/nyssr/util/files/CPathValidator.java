package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Validation of import-paths.
 */
public final class CPathValidator {
    private static final ILogger LOG = CLoggerFactory.getLogger( CPathValidator.class );

    private CPathValidator() {

    }

    /**
     * Validate, if given file is inside main-path, means, it must be really a subpath of the main, absolute path.
     * Both paths are compared as canonical paths ('final, absolute' paths).
     *
     * @param aMainDir main working/base path
     * @param aFileToCheck path to the file to be imported
     *
     * @return true if OK
     *
     * @throws IOException if any problem with the given paths
     */
    public static boolean isChildDirectory(File aMainDir, File aFileToCheck) throws IOException {
        // Canonical form resolves ".", ".." and symbolic links and may access the file system, so
        // a link leading outside main fails the check.
        File main = aMainDir.getCanonicalFile();
        File parentFile = aFileToCheck.getCanonicalFile();
        // Walks the ancestors of the checked file, including the file itself, so equal paths also
        // return true.
        while (parentFile != null) {
            if (main.equals(parentFile)) {
                return true;
            }
            parentFile = parentFile.getParentFile();
        }
        return false;
    }


    /**
     * Validate, if given file is inside main-path, means, it must be really a subpath of the main, absolute path.
     * Both paths are compared as canonical paths ('final, absolute' paths).
     *
     * @param aMainDir main working/base path
     * @param aFileToCheck path to the file to be imported
     *
     * @return true if OK
     *
     * @throws IOException if any problem with the given paths
     */
    public static boolean isChildDirectory(String aMainDir, String aFileToCheck) throws IOException {
        File main = new File( aMainDir );
        File fileToCheck = new File( aFileToCheck );

        return isChildDirectory( main, fileToCheck );
    }

    /**
     * Just check, if the first path (from first parameter) is really the start-path of the second path.
     * This will not handle links or anything else, just normalized paths comparing.
     *
     * @param aMainDir
     * @param aPathToCheck
     * @return
     */
    public static boolean isChildDirectory2( String aMainDir, String aPathToCheck ) {
        // A purely lexical check that never touches the file system. startsWith compares whole
        // name elements, so "/data2/x" is not inside "/data". A relative path never matches an
        // absolute one.
        Path main = FileSystems.getDefault().getPath(aMainDir).normalize();
        Path check = FileSystems.getDefault().getPath(aPathToCheck).normalize();

        return check.startsWith( main );
    }

    /**
     * Validate, if given file is within the allowed absolute path.
     *
     * @param aMainPath allowed absolute path
     * @param aPathToCheck path to the file to be imported
     *
     * @return validated path as absolute path or null is validation failed
     */
    public static String validatePath( String aMainPath, String aPathToCheck ) {
        // For example, main "/srv/data" with "a/../b.txt" normalizes to "/srv/data/b.txt" and is
        // returned, while "../x" becomes "/srv/x" and is rejected.
        try {
            // The base path
            Path main = Paths.get(aMainPath);

            // Normalize the combination of base-path and the path to check
            Path combined = Paths.get(aMainPath, aPathToCheck).normalize();

            // Check if the combined path is absolute and within the main-directory
            if( !combined.isAbsolute() ) {
                // A relative aMainPath makes the combined path relative, so the main path has to
                // be absolute.
                LOG.error( "Path not absolute: {}", combined );
                return null;
            }

            if (!combined.startsWith(main)) {
                LOG.error( "Path not relative to main directory: {}", combined );
                return null;
            }

            return combined.toString();
        } catch(Exception e) {
            // Errors such as InvalidPathException are logged and turned into null rather than
            // thrown.
            LOG.error("Exception on path validation: " +e.getMessage());
            return null;
        }
    }

    /**
     * Validate, if given file is within the allowed absolute pathes.
     *
     * @param aMainPathes array of allowed absolute pathes
     * @param aPathToCheck path to the file to be imported
     *
     * @return validated path as absolute path or null is validation failed
     */
    public static String validatePath( String[] aMainPathes, String aPathToCheck ) {
        // The first base that accepts the path wins. An empty array returns null.
        for( String path : aMainPathes ) {
            String allowed = validatePath( path, aPathToCheck );
            if( allowed != null ) {
                return allowed;
            }
        }

        return null;
    }
}
