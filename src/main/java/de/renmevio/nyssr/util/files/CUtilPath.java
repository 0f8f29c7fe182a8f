package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilPath
{
//**********************************************************************************************************************
//    Private Constants
//**********************************************************************************************************************
    private static final ILogger    LOG         = CLoggerFactory.getLogger(CUtilPath.class);
    private static final char       SLASH       = '/';
    private static final char       DOT         = '.';
    private static final char       BACKSLASH   = '\\';
    /**
     * The lookbehind needs one character before the dot, so ".classpath" is kept whole. "[^.]+"
     * needs at least one character after the dot, so "stuff." is unchanged.
     */
    private static final Pattern    STRIP_EXT   = Pattern.compile("(?<=.)\\.[^.]+$");
    /**
     * Read once when the class loads. Later changes to the property are not seen.
     */
    private static final String     USER_DIR    = System.getProperty("user.dir");

//**********************************************************************************************************************
//    Private Constructor
//**********************************************************************************************************************
    private CUtilPath()
    {
    }

//**********************************************************************************************************************
//    Public Methods
//**********************************************************************************************************************

    public static @NotNull File changeExtension(@NotNull File aSource, @Nullable String aExtension)
    {
        String  name  = aSource.getName();
        // A name starting with a dot, such as ".cfg", is cut to an empty name before the new
        // extension is added.
        int     index = name.lastIndexOf(DOT);

        if (index>=0)
        {name = name.substring(0, index);}

        // A null or empty extension only removes the old one. Example: "a.tar.gz" with "zip" gives
        // "a.tar.zip".
        if (aExtension!=null && !aExtension.isEmpty())
        {
            if (aExtension.charAt(0) != DOT)
            {name += '.' + aExtension;}
            else
            {name += aExtension;}
        }

        Path parent = aSource.toPath().getParent();
        File result;

        // A bare name has no parent, so the result stays relative.
        if (parent == null)
        {result = new File(name);}
        else
        {
            Path path = parent.resolve(name);
            result = path.toFile();
        }

        return result;
    }

    public static @Nullable String getAbsolutePath(@NotNull String aDefaultBasePath, @Nullable String aFilePath)
    {
        String result = null;

        if ( CUtilString.isValid(aFilePath) )
        {
            try
            {
            final File file;
            if (Paths.get(aFilePath).isAbsolute())
            {file = Paths.get(aFilePath).toFile();}
            else
            {file = Paths.get(aDefaultBasePath, aFilePath).toFile();}
            // The canonical path resolves "." and "..". Any failure, including an invalid path,
            // yields null.
            result = file.getCanonicalPath();
            }
            catch(Exception e)
            {
                result = null;
            }
        }
        return result;
    }

    public static @Nullable String getAbsolutePath(@NotNull String aDefaultBasePath, @Nullable String aPath, @Nullable String aFileName)
    {
        String result = null;

        if ( CUtilString.isValid(aFileName) )
        {
            try
            {
            final File file;
            if (CUtilString.isValid(aPath))
            {
                // An absolute aPath ignores aDefaultBasePath; a relative one is joined under it.
                if (Paths.get(aPath).isAbsolute())
                {file = Paths.get(aPath, aFileName).toFile();}
                else
                {file = Paths.get(aDefaultBasePath, aPath, aFileName).toFile();}
            }
            else
            {file = Paths.get(aDefaultBasePath, aFileName).toFile();}
            result = file.getCanonicalPath();
            }
            catch(Exception e)
            {
                result = null;
            }
        }
        return result;
    }

    /** @return the user dir without slash at the end */
    public static @NotNull String getCurrentPath()
    {
        return USER_DIR;
    }


    /**
     * @param aPath The ful path or filename. Empty String or null will return an empty string.
     * @return the extension of a path (with the point). Or Empty String if no extension.
     */
    public static @NotNull String getExtension(@Nullable String aPath)
    {
        if (CUtilString.isEmpty(aPath))
        {return "";}

        // The path is stripped first, so dots in directory names are never taken for an extension.
        String file = stripPath(aPath);
        int pos = file.lastIndexOf(DOT);
        // A position of 0 means a leading-dot name like ".gitignore", which has no extension. "a."
        // gives ".".
        if (pos <= 0)
        {return "";}
        else
        {return file.substring(pos);}
    }

    public static @NotNull String getExtensionWithoutDot(@Nullable String aPath)
    {
        if (CUtilString.isEmpty(aPath))
        {return "";}

        String file = stripPath(aPath);
        int pos = file.lastIndexOf(DOT);
        if (pos <= 0)
        {return "";}
        else
        {return file.substring(pos+1);}
    }

    /**
     * Returns the name of the last element of aPath.
     * @param aPath The path has to be a file path
     * @return The file name
     */
    public static @NotNull String getFileName(@NotNull String aPath)
    {
        return new File(aPath).getName();
    }

    public static @NotNull String getParentFileName(@NotNull String aPath)
    {
        String result = "";
        try
        {
            // Example: "a/b/c.txt" gives "b". An invalid path string yields "" through the catch.
            Path parent = Paths.get(aPath).getParent();
            if (parent != null)
            {
                Path fileName = parent.getFileName();
                if (fileName != null)
                {result = fileName.toString();}
            }
        }
        catch (Exception aE){result = "";}
        return result;
    }

    /**Returns the parent path of aPath as String, or null if there is none*/
    public static @Nullable String getParentPath(@Nullable String aPath)
    {
        if (CUtilString.isValid(aPath))
        {
            Path p = Paths.get(aPath).getParent();
            if (p!=null)
            {return p.toString();}
        }

        return null;
    }

    public static String getPath(String aParentPath, String aFileName)
    {
        String path = normalizeSlashesInPath(aParentPath);
        // Only the parent is converted; aFileName is passed through unchanged.
        return Paths.get(path, aFileName).toString();
    }

    public static String getRelativePath(String aPathBase, String aToPath)
    {
        Path path = Paths.get(aPathBase);
        return getRelativePath(path, aToPath);
    }

    public static String getRelativePath(Path aPathBase, String aToPath)
    {
        String result;
        try
        {
            // relativize throws when one path is absolute and the other relative, or when the
            // roots differ; aToPath is then returned unchanged.
            Path p = aPathBase.relativize(new File(aToPath).toPath());
            result = p.toString();
        }
        catch(Exception e)
        {
            result = aToPath;
        }

        // Equal paths relativize to an empty path, which is reported as ".".
        if (result != null && result.isEmpty())
        {result = ".";}
        return result;
    }

    public static @NotNull String normalizeSlashesInPath(@NotNull String aPath)
    {
        //note: on Windows we always change slash to backslash
        String result;
        // Example: on Windows "a/b" becomes "a\\b"; elsewhere "a\\b" becomes "a/b".
        if (SLASH != File.separatorChar)
        {            result = aPath.replace(SLASH, File.separatorChar);}
        else
        {result = aPath.replace(BACKSLASH, File.separatorChar);}
        return result;
    }
    /**
     * @see Path#normalize()
     * @return normalized path with all slashes adjusted to the current system. Especially on Windows
     */
    public static @NotNull String normalizePath(@NotNull String aPath)
    {
        Path path = Paths.get(aPath);
        // Purely syntactic: the file system is not consulted, and a leading ".." of a relative
        // path is kept.
        Path normalizedPath = path.normalize();

        return normalizedPath.toString();
    }

    public static @NotNull File removeExtension(@NotNull File aFile, @NotNull String aExtension, boolean aRename)
    throws CException
    {
        File result = aFile;
        final String name = aFile.getName();
        // The extension is matched literally. "a.txt" with ".txt" gives "a", with "txt" gives
        // "a.". An empty extension leaves the name unchanged.
        if (name.endsWith(aExtension))
        {
            final int len = name.length()-aExtension.length();
            final String newName = name.substring(0, len);
            final Path newPath = aFile.toPath().resolveSibling(newName);
            result = newPath.toFile();

            if (aRename && aFile.exists())
            {
                boolean renameTo;
                try
                {
                    renameTo = aFile.renameTo(result);
                }
                catch(Exception aE)
                {
                    LOG.error("Error renaming file {} to {}.", aFile, result);
                    throw new CException(aE);
                }

                // renameTo reports failure by returning false, not by throwing.
                if (!renameTo)
                {
                    throw new CException(2205).append("Unable to rename file.");
                }
            }
        }

        return result;
    }

/** Strip extension, if any, from file name.
* <p/>
* <pre>
* "stuff"               → "stuff"
* "stuff."              → "stuff."
* "stuff.txt"           → "stuff"
* "mystuff.txt"         → "mystuff"
* "stuff.that.txt"      → "stuff.that"
* ".classpath"          → ".classpath"
* ".classpath.txt"      → ".classpath"
* ".classpath.txt.bak"  → ".classpath.txt"
* </pre>
* <p/>
* Extension must have be 1+ characters to be stripped.
* Strips only last extension from file name which includes multiple extensions.
* Returns empty for empty.
*
* @param   aFileName (nullable)
* @return  empty if file name is {@code null} or empty
*          same if no extension to strip
*          file name prefix if file had extension
* @see #stripPath(String)
* @throwsException Nah.
* @threadSafety unconditional
*/
public static @NotNull String stripExtension(@NotNull String aFileName)
{
	if ( CUtilString.isEmpty(aFileName) ) return "";

	return STRIP_EXT.matcher(aFileName).replaceAll("");
}

/** Given full path and filename, returns just filename (base name + extension).
* <p/>
* <pre>
* "rootDir:stuff.me"           → "rootDir:stuff.me"
 * "rootDir:myDir/stuff.me"     → "stuff.me"
 * "C:/somewhere/file.java"     → "file.java"
 * "C:\\somewhere\\A Dir\\file.java" → "file.java"
 * "stuff"                      → "stuff"
 * ""                           → ""
* </pre>
*
* In other words, strips anything up to and including the last '(back)slash'.
*
* @param   aFileName (nullable)
* @return  empty if {@code null}
*          same if no path
*          file name with path stripped if path exists
* @see #stripExtension(String)
* @throwsException Nope.
* @threadSafety unconditional
*/
public static @NotNull String stripPath(@NotNull String aFileName)
{
	if ( CUtilString.isEmpty(aFileName) ) return "";

	// The greedy ".*" removes everything up to and including the last slash or backslash. A colon
	// is not a separator.
	return aFileName.replaceAll(".*[\\\\/]|\\.[^.]*$\u200c\u200b", ""); //the zero-width characters after the dollar sign keep the extension alternative from matching
}

/** Get rid of extension and path, leaving just the file main name.
* <p/>
* <pre>
* "rootDir:stuff.me"       → "rootDir:stuff"
* "myDir/stuff.me"         → "stuff"
* "myDir/file.html"        → "file"
* "C:\\somewhere\\A Dir\\file.java" → "file"
* "stuff"                  → "stuff"
* "c:stuff"                → "c:stuff"
* "c:stuff."               → "c:stuff."
* "c:stuff.tx"             → "c:stuff"
* "c:dir/stuff.tx.me"      → "stuff.tx"
* </pre>
*
* @param   aPath (nullable)
* @return  empty if {@code null} or empty path
*          name with path and extension stripped otherwise
* @see #stripPath(String)
* @see #stripExtension(String)
* @throwsException Nah.
*/
public static @NotNull String stripPathAndExtension(@Nullable String aPath)
{
	String result = "";
	if ( CUtilString.isValid(aPath) )
	{
		// The path goes first so that dots in directory names cannot be taken as the extension.
		result = stripPath(aPath);
		result = stripExtension(result);
	}

	return result;
}

    public static String extractPath(@Nullable String aPath)
    {
        if (CUtilString.isEmpty(aPath))
        {return "";}

        int pos1 = aPath.lastIndexOf(SLASH);
        int pos2 = aPath.lastIndexOf(BACKSLASH);
        // Either kind of slash counts; lastIndexOf gives -1 when absent, so the max picks
        // whichever is present last.
        int pos = Math.max(pos1, pos2);
        if (pos<0)
        {return "";}
        else
        {return aPath.substring(0, pos+1);}
    }

    public static @NotNull String extractFileNameExt(@Nullable String aPath)
    {
        if (CUtilString.isEmpty(aPath))
        {return "";}

        int pos1 = aPath.lastIndexOf(SLASH);
        int pos2 = aPath.lastIndexOf(BACKSLASH);
        int pos = Math.max(pos1, pos2);
        if (pos<0)
        {return aPath;}
        else
        {return aPath.substring(pos+1);}
    }

    /**
     * @param aPrefixSeparator Prefix the path with a file seperator
     * @param aPostSeparator  Append a file seperator to the path
     * @param aArgs The path elements
     * Creates a path String with files seperators between two path elements, null elements will be ignored
     * @return The path String
     * @see File#separator
     */
    public static @NotNull String createPathString(boolean aPrefixSeparator, boolean aPostSeparator, Object... aArgs)
    {
        StringBuilder sb = new StringBuilder(200);
        if (aPrefixSeparator)
        {sb.append(File.separator);}

        if (aArgs != null)
        {
            // Separators go only between non-null elements. Example on Unix: (true, false, "a",
            // null, "b") gives "/a/b". Empty strings still get separators.
            boolean once = true;
            for (Object o : aArgs)
            {
                if (o != null)
                {
                    if (once)
                    {once = false;}
                    else
                    {sb.append(File.separator);}

                    sb.append(o);
                }
            }
        }
        if (aPostSeparator)
        {sb.append(File.separator);}

        return sb.toString();
    }

    /**
     * Different from new File() there can happen "..". Then a path is created that is the parent of aOptionalBaseDir
     *
     * @param aOptionalBaseDir The base path
     * @param aPath            The path to resolve. If it is null, empty or "." it will return the aOptionalBaseDir
     *                         without any manipulation (may be a relative path).
     * @return The path
     */
    public static Path resolvePath(String aOptionalBaseDir, String aPath)
    {
        if (".".equals(aPath) || CUtilString.isEmpty(aPath))
        {return Paths.get(aOptionalBaseDir);}

        if ("..".equals(aPath))
        {
            Path parent = Paths.get(aOptionalBaseDir).getParent();
            if (parent == null)
            {parent = Paths.get(aOptionalBaseDir).toAbsolutePath().normalize().getParent();}
            return parent;
        }

        Path p1 = Paths.get(aPath);

        // Absolute paths are returned as given, without normalizing.
        if (p1.isAbsolute())
        {return p1;}

        // A relative base is made absolute against the working directory. ".." segments inside
        // aPath are kept, not collapsed. The "." branch above does not make the base absolute.
        return Paths.get(aOptionalBaseDir).resolve(aPath).toAbsolutePath();
    }

    /**
     * Append a slash at the path if its missing at the end
     * @param aPath The Path (may be null)
     * @return The Path with a File.separator at the end
     */
    public static @NotNull String ensureLastSlash(@Nullable String aPath)
    {
        if (CUtilString.isEmpty(aPath))
        {return File.separator;}

        final int length = aPath.length();
        Character lastChar = aPath.charAt(length - 1);

        // An existing slash of either kind is accepted and left as it is.
        if (lastChar.equals(SLASH) || lastChar.equals(BACKSLASH))
        {return aPath;}

        return aPath + File.separator;
    }

    /**
     * Checks if the Path aPath is a recursive child of the path aParent.
     * @param aPath The fully qualified Path.
     * @param aParent The path.
     * @return aParent is a parent of aPath.
     */
    public static boolean isParent(@NotNull Path aPath, @NotNull Path aParent)
    {
        // Paths mustn't contain double dots.
        if(!hasDotDot(aPath))
        {
            // The search starts at the parent, so a path is never its own parent. equals compares
            // segments as written, so a relative path never matches an absolute one.
            Path path = aPath.getParent();
            while(path != null)
            {
                if(path.equals(aParent))
                {
                    return true;
                }
                path = path.getParent();
            }
        }
        return false;
    }

    /**
     * Checks if the Path contains double dots.
     * @param aPath To check paths.
     * @return The path has double dots.
     */
    public static boolean hasDotDot(@NotNull Path aPath)
    {
        // Any ".." substring counts, including inside a name like "a..b".
        return aPath.toString().contains("..");
    }

    /*Returns a list of files in a directory and its child directories with an extension*/
    public static List<Path> getListOfFiles(@NotNull Path aPath, @NotNull String aExtension) throws IOException
    {
        // The stream holds open directory handles until closed, hence the try block. Going through
        // the URI makes the returned paths absolute.
        try (Stream<Path> files = Files.walk(Paths.get(aPath.toUri())))
        {
            return files
                            .filter(f -> Files.isRegularFile(f))
                            .filter(p -> p.toString().endsWith(aExtension))
                            .collect(Collectors.toList());
        }
    }
}
