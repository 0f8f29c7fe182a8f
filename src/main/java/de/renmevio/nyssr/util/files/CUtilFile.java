package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.CopyOption;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilFile
{
    private static final ILogger    LOG        = CLoggerFactory.getLogger(CUtilFile.class);

    /** this directory means the source directory. It is used to determine the package directory */
    private static final String     SRC        = "src";
    private static final char       COLON      = ':';

    private static final CopyOption[] OVERWRITE1 =
    {
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES,
            LinkOption.NOFOLLOW_LINKS
    };

    private static final CopyOption[] NO_OVERWRITE1 =
    {
            StandardCopyOption.COPY_ATTRIBUTES,
            LinkOption.NOFOLLOW_LINKS
    };

    private static final CopyOption[] OVERWRITE2 =
    {
            StandardCopyOption.REPLACE_EXISTING,
    };

    private static final CopyOption[] NO_OVERWRITE2 = new CopyOption[0];

//**********************************************************************************************************************
//    Private Constructor
//**********************************************************************************************************************
    private CUtilFile()
    {
        //no instances
    }


//**********************************************************************************************************************
//    Public Methods
//**********************************************************************************************************************
    public static void createEmptyFile(@NotNull File aFile, long aLength, boolean aOverWriteExistingFile)
        throws CException
    {
        // A file that already has the requested length is left alone even when overwriting is not
        // allowed; only a length mismatch without permission to overwrite throws.
        if (aFile.exists())
        {
            long length = aFile.length();
            if (aLength == length)
            {return;}

            if (!aOverWriteExistingFile)
            {throw new CException(2208);}
        }
        aFile.getAbsoluteFile().getParentFile().mkdirs();
        // Mode "rw" creates the file if it is missing. setLength truncates a longer file or
        // extends a shorter one.
        try (RandomAccessFile f = new RandomAccessFile(aFile, "rw") )
        {
            f.setLength(aLength);
        }
        catch(Exception aE)
        {
            throw new CException(aE);
        }
    }

    /**
     * Depth-first search in listFiles order; the first match wins. The name is compared ignoring
     * case, and only files are compared, never directory names.
     */
    public static @Nullable File findFileRecursive(@NotNull File aDirectory, @NotNull String aFilename)
    {
        File[] list = aDirectory.listFiles();
        // listFiles returns null for a non-directory or an unreadable directory, so that branch is
        // skipped.
        if (list != null)
        {
            for(File f: list)
            {
                if (f.isDirectory())
                {
                    File ff = findFileRecursive(f, aFilename);
                    if (ff != null)
                    {return ff;}
                }
                else if (aFilename.equalsIgnoreCase(f.getName()))
                {return f;}
            }
        }

        return null;
    }

    /**
     * Get the java package of the directory
     * @param aDirectory The directory to find the package of.
     * @param aSourcePrefix The directory pointing to the source - this will be the starting point of the Java package.
     *                      May be null.  If no src is set, it will take the first occurrence of "src".
     * @return The Java package or an empty String if no package (the directory is the origin source directory).
     */
    public static String getPackage(String aDirectory, String aSourcePrefix)
    {
        // With no prefix given, "src" is used. The raw prefix is tried first, then the same prefix
        // with separators converted to the platform separator.
        String prefix1 = CUtilString.nonEmpty(aSourcePrefix, SRC);
        String prefix2 = CUtilPath.normalizeSlashesInPath(prefix1);
        int prefix1Length = prefix1.length();
        int prefix2Length = prefix2.length();
        // indexOf finds the first occurrence anywhere in the string. Example: "/w/src/de/Foo"
        // gives "/de/foo", which becomes "de.foo".
        int pos1 = aDirectory.indexOf(prefix1);
        int pos2 = aDirectory.indexOf(prefix2);
        String temp;
        if (pos1 >= 0)
        {
            temp = aDirectory.substring(pos1 + prefix1Length).toLowerCase();
        }
        else
        if (pos2 >= 0)
        {
            temp = aDirectory.substring(pos2 + prefix2Length).toLowerCase();
        }
        else
        {
            // Without a prefix match the whole directory is used, and it is not lower-cased.
            temp = aDirectory;
        }

        StringBuilder sb = new StringBuilder(prefix1Length);
        for(int i=0; i<temp.length(); i++)
        {
            char c = temp.charAt(i);
            // don't append slashes at the beginning
            if (c!='/' && c!='\\')
            {
                sb.append(c);
            }
            // don't append '.' at the beginning, escape the slashes
            else
            if (sb.length() != 0)
            {
                sb.append('.');
            }
        }

        return sb.toString();
    }

    public static byte[] readChunk(File aFile, long aPosition, final int aSize)
            throws CException
    {
        // The index in the log is the chunk number for fixed-size chunks. Example: pos 3072 with
        // size 1024 gives index 3.
        LOG.debug("Read chunk of file {}, index={}, pos={}, size={}", aFile, aSize == 0 ? 0 : aPosition/aSize, aPosition, aSize);
        try (FileChannel fc = FileChannel.open(aFile.toPath(), StandardOpenOption.READ) )
        {
            fc.position(aPosition);
            ByteBuffer buf = ByteBuffer.allocate(aSize);
            // A single read call is made. Near the end of the file fewer than aSize bytes come
            // back and the array is trimmed to that count.
            int read = fc.read(buf);
            if (read >= 0)
            {
                byte[] data = new byte[read];
                System.arraycopy(buf.array(), 0, data, 0, read);
                return data;
            }
        }
        catch (IOException e)
        {
            throw new CException(e)
                    .append("Error reading chunk from ").append(aFile.toString());
        }

        // Reached when read returns -1, meaning the position is at or past the end of the file.
        return null;
    }

    public static String readTextFile(String aPath, Charset aEncoding)
            throws IOException
    {
        byte[] bytes = Files.readAllBytes(Paths.get(aPath));
        // Malformed input for the charset is replaced, not reported. The whole file is held in
        // memory twice.
        return new String(bytes, aEncoding);
    }

    public static @NotNull String readTextFile(@NotNull Path aPath, @NotNull Charset aEncoding)
            throws IOException
    {
        //read whole file
        byte[] bytes = Files.readAllBytes(aPath);
        return new String(bytes, aEncoding);
    }

    /**
     * Write data to the file. The file must exist.
     */
    public static void writeChunk(@NotNull File aFile, long aFilePosition, byte[] aData, final int aDataStartPos, final int aDataLength)
            throws CException
    {
        // No CREATE option is given, so a missing file fails with an IOException.
        try (FileChannel fc = FileChannel.open(aFile.toPath(), StandardOpenOption.WRITE, StandardOpenOption.READ) )
        {
            fc.position(aFilePosition);
            ByteBuffer buf = ByteBuffer.allocate(aDataLength);
            buf.put(aData, aDataStartPos, aDataLength);
            // Rewind sets the position back to 0. The limit stays at aDataLength, so exactly the
            // copied slice is written.
            buf.rewind();
            fc.write(buf);
            // Passing true flushes both content and metadata to the device before the channel
            // closes.
            fc.force(true);
        }
        catch(IOException aE)
        {
            throw new CException(aE);
        }
    }

    /**
     * Create the directories (if not yet existing).
     * @param aPath The path to the directories
     * @return The Path is valid?
     */
    public static boolean createDirectories(Path aPath)
    {
        if (aPath == null)
        {return false;}

        return createDirectories(aPath.toFile());
    }

    /**
     * Create the directories (if not yet existing).
     * @param aFile The File object with the directories.
     * @return The Path is valid and the directory (was) created?
     */
    public static boolean createDirectories(@NotNull File aFile)
    {
        // An entry that already exists returns true without any check that it is a directory.
        if (!aFile.exists() && !aFile.mkdirs())
        {
            LOG.error("Couldn't create the directory: {}", aFile);
            return false;
        }
        return true;
    }

    public static void createDirectoriesEx(@NotNull File aFile)
        throws CException
    {
        if (!createDirectories(aFile))
        {throw new CException(2211).append("Couldn't create directory ").append(aFile);}
    }

    public static void throwIfFileDoesntExist(@NotNull File aFile) throws CException
    {
        if (!aFile.exists())
        {throw new CException(2211).append("File doesn't exist: ").append(aFile);}
    }

    public static @NotNull FileTime[] getFileTimes(@Nullable File aFile)
    {
        // Always three slots, in this order: creation, last modified, last access. All slots stay
        // null when aFile is null or the attributes cannot be read.
        FileTime[] result = new FileTime[3];
        if (aFile != null)
        {
            try
            {
                BasicFileAttributes attr = Files.readAttributes(aFile.toPath(), BasicFileAttributes.class);
                result[0] = attr.creationTime();
                result[1] = attr.lastModifiedTime();
                result[2] = attr.lastAccessTime();
            }
            catch(Exception aE)
            {
                LOG.error("Error reading Creation Time from File {}", aFile);
            }
        }

        return result;
    }

    public static boolean setLastModifiedTime(@NotNull File aFile, @Nullable FileTime aTime)
    {
        // Precision finer than milliseconds is dropped. Returns false for a null time or when the
        // platform refuses the change.
        return aTime != null && aFile.setLastModified( aTime.toMillis() ) ;
    }

    public static boolean setCreationTime(@NotNull File aFile, @Nullable FileTime aTime)
    {
        if (aTime != null)
        {
            try
            {
                // NOFOLLOW_LINKS applies the time to a symbolic link itself, not to its target.
                Files.setAttribute(aFile.toPath(), "basic:creationTime", aTime, LinkOption.NOFOLLOW_LINKS);
                return true;
            }
            catch(IOException aE)
            {
                LOG.error(aE, "Error setting Creation Time from File {}", aFile);
                return false;
            }
        }
        return false;
    }

    public static void copyFile(@NotNull Path aSource, @NotNull Path aDestination, boolean aOverwrite)
            throws IOException
    {
        // The mkdirs result is ignored. If the parent still does not exist, Files.copy throws.
        aDestination.getParent().toFile().mkdirs();
        // Without REPLACE_EXISTING an existing destination throws FileAlreadyExistsException.
        // NOFOLLOW_LINKS copies a link as a link.
        Files.copy(aSource, aDestination, aOverwrite ? OVERWRITE1 : NO_OVERWRITE1);
    }

    public static void moveFile(@NotNull Path aSource, @NotNull Path aDestination, boolean aOverwrite)
            throws IOException
    {
        // Unlike copyFile, no parent directories are created and attributes are not requested.
        Files.move(aSource, aDestination, aOverwrite ? OVERWRITE2 : NO_OVERWRITE2);
    }

    public static @NotNull Path getUserDirectory()
    {
        return FileSystems.getDefault().getPath(System.getProperty("user.dir"));
    }

    /**
     * Reads the name of all files in the Folder
     * @param aDirectoryPath The directory path to search for files
     * @return The names of found (direct order) files in the directory (not searching recursively)
     */
    private static @NotNull List<String> readFilesInDirectory(@NotNull String aDirectoryPath)
    {
        File directory = new File(aDirectoryPath);

        // get all the files from a directory
        File[] files = directory.listFiles();
        List<String> fileNames = new ArrayList<>();
        if(files != null)
        {
            for(File file : files)
            {
                // only consider files, not subfolders
                if(file.isFile())
                {
                    fileNames.add(file.getName());
                }
            }
        }
        return fileNames;
    }

    /**
     * Remove all files in the given directory (not recursively)
     * Ignores the subdirectories and their files.
     * @param aDir The directory where to delete the files in
     */
    public static void removeAllFilesInDirectory(@NotNull File aDir)
    {
        if (!aDir.exists())
        {
            LOG.error("The directory doesn't exist: {}", aDir);
            return;
        }
        if (!aDir.isDirectory())
        {
            LOG.error("The given file is no directory: {}", aDir);
            return;
        }

        File[] files = aDir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                // delete is called on files only; subdirectories are skipped.
                if (!file.isFile())
                {continue;}
                boolean deleted = file.delete();
                if(!deleted)
                {
                    LOG.error("Couldn't delete the file: {}", file);
                }
            }
        }
    }

    public static void overwrite(@NotNull File aFile, @NotNull String aContent)
        throws IOException
    {
        // false truncates the file. The text is encoded with the platform default charset.
        try(FileWriter writer = new FileWriter(aFile, false))
        {
            writer.write(aContent);
        }
    }
}
