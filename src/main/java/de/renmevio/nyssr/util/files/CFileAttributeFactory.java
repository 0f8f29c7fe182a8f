/*
 * Builds CFileAttributes by reading a file's attributes from the file system, and writes and reads
 * them on binary streams in two layouts. The directory layout holds a fixed-length bit field
 * followed by the creation, last access and last modification times as longs. The plain layout
 * holds only a variable-length bit field. Each reader must be paired with its writer:
 * toStreamDirectory with createDirectoryFromStream, and toStream with fromStream.
 */
package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.CUtilOS;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CFileAttributeFactory
{

   private static final ILogger LOG = CLoggerFactory.getLogger(CFileAttributeFactory.class);

   private CFileAttributeFactory()
   {
   }

   @NotNull
   public static CFileAttributes createDirectoryFromStream(@NotNull DataInput aStream) throws IOException
   {
      // Reads in the order that toStreamDirectory writes: the bit field, then the creation, access
      // and modification times.
      final CBitField bf = CBitField.fromStreamFixedLength(aStream);
      final CFileAttributes attributes = new CFileAttributes(bf);

      long val = aStream.readLong();
      attributes.setTimeOfCreation(val);

      val = aStream.readLong();
      attributes.setTimeOfLastAccess(val);

      val = aStream.readLong();
      attributes.setTimeOfLastModification(val);

      return attributes;
   }

   @NotNull
   public static CFileAttributes fromStream(@NotNull DataInput aStream) throws IOException
   {
      // In this layout no time values follow the bit field, unlike the directory layout.
      final CBitField bf = CBitField.fromStreamVariableLength(aStream);
      return new CFileAttributes(bf);
   }

   /**
    * Queries the basic, DOS and POSIX attribute views in turn. A view that the platform does not
    * support, or that fails to read, is skipped silently, and a later view overwrites values set
    * by an earlier one. For a missing file all three views fail, so only the Windows flag, exists
    * and executable are set.
    */
   @NotNull
   public static CFileAttributes readFromFile(@NotNull File aFile)
   {
      final CFileAttributes attributes = new CFileAttributes();
      long time = 0l;
      final Path path = aFile.toPath();
      // The clock is read only when trace logging is on, so the call is avoided otherwise.
      if (LOG.isTraceEnabled())
      {
         time = System.nanoTime();
      }

      attributes.setIsWindows(CUtilOS.IS_WINDOWS);

      try
      {
         // Without LinkOption arguments the views follow symbolic links, so the values describe
         // the link target.
         final BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);
         attributes.setTimeOfCreation(attr.creationTime().toMillis());
         attributes.setTimeOfLastAccess(attr.lastAccessTime().toMillis());
         attributes.setTimeOfLastModification(attr.lastModifiedTime().toMillis());
         attributes.setIsDirectory(attr.isDirectory());
         attributes.setIsOther(attr.isOther());
         attributes.setIsRegularFile(attr.isRegularFile());
         attributes.setIsSymbolicLink(attr.isSymbolicLink());
         attributes.setFileSize(attr.size());
      }
      catch (Exception e)
      {
      }
      try
      {
         // The DOS view adds the archive, hidden, read-only and system flags. Creation time is not
         // set here, so the value from the basic view remains.
         final DosFileAttributes attr = Files.readAttributes(path, DosFileAttributes.class);
         attributes.setIsArchive(attr.isArchive());
         attributes.setIsDirectory(attr.isDirectory());
         attributes.setIsHidden(attr.isHidden());
         attributes.setIsOther(attr.isOther());
         attributes.setIsReadOnly(attr.isReadOnly());
         attributes.setIsRegularFile(attr.isRegularFile());
         attributes.setIsSymbolicLink(attr.isSymbolicLink());
         attributes.setIsSystem(attr.isSystem());
         attributes.setTimeOfLastAccess(attr.lastAccessTime().toMillis());
         attributes.setTimeOfLastModification(attr.lastModifiedTime().toMillis());
         attributes.setFileSize(attr.size());
      }
      catch (Exception e)
      {
      }

      try
      {
         // On systems without the POSIX view this throws and is skipped, which leaves the group,
         // owner and permission flags unset.
         final PosixFileAttributes attr = Files.readAttributes(path, PosixFileAttributes.class);
         attributes.setTimeOfCreation(attr.creationTime().toMillis());
         attributes.setGroup(attr.group().getName());
         attributes.setIsDirectory(attr.isDirectory());
         attributes.setIsOther(attr.isOther());
         attributes.setIsRegularFile(attr.isRegularFile());
         attributes.setIsSymbolicLink(attr.isSymbolicLink());
         attributes.setTimeOfLastAccess(attr.lastAccessTime().toMillis());
         attributes.setTimeOfLastModification(attr.lastModifiedTime().toMillis());

         final UserPrincipal owner = attr.owner();
         if (owner != null)
         {
            attributes.setOwner(owner.getName());
         }

         final Set<PosixFilePermission> permissions = attr.permissions();
         takePosixPermissions(attributes, permissions);

         attributes.setFileSize(attr.size());

      }
      catch (Exception e)
      {
      }

      // Existence and the executable flag come from java.io.File, which checks this process's
      // access rather than the permission bits.
      if (aFile.exists())
      {
         attributes.setExists(true);
         attributes.setExecutable(aFile.canExecute());
      }
      else
      {
         attributes.setExists(false);
         attributes.setExecutable(false);
      }
      if (LOG.isTraceEnabled())
      {
         time = System.nanoTime() - time;
         LOG.trace("Reading FileAttributes from {} in {} nano seconds", aFile.getPath(), time);
      }
      return attributes;
   }

   /**
    * Maps each of the nine POSIX permissions to its flag, and a permission missing from the set
    * becomes false.
    */
   private static void takePosixPermissions(@NotNull CFileAttributes aAttributes,
         @NotNull Set<PosixFilePermission> aSet)
   {
      aAttributes.setIsPosixOwnerRead(aSet.contains(PosixFilePermission.OWNER_READ));
      aAttributes.setIsPosixOwnerWrite(aSet.contains(PosixFilePermission.OWNER_WRITE));
      aAttributes.setIsPosixOwnerExecute(aSet.contains(PosixFilePermission.OWNER_EXECUTE));
      aAttributes.setIsPosixGroupRead(aSet.contains(PosixFilePermission.GROUP_READ));
      aAttributes.setIsPosixGroupWrite(aSet.contains(PosixFilePermission.GROUP_WRITE));
      aAttributes.setIsPosixGroupExecute(aSet.contains(PosixFilePermission.GROUP_EXECUTE));
      aAttributes.setIsPosixOthersRead(aSet.contains(PosixFilePermission.OTHERS_READ));
      aAttributes.setIsPosixOthersWrite(aSet.contains(PosixFilePermission.OTHERS_WRITE));
      aAttributes.setIsPosixOthersExecute(aSet.contains(PosixFilePermission.OTHERS_EXECUTE));
   }

   public static void toStream(@NotNull CFileAttributes aAttributes, @NotNull DataOutput aStream) throws IOException
   {
      CBitField.toStreamVariableLength(aStream, aAttributes.getBitField());
   }

   /**
    * Times are written as milliseconds in creation, access, modification order, and
    * createDirectoryFromStream relies on that order.
    */
   public static void toStreamDirectory(@NotNull CFileAttributes aAttributes, @NotNull DataOutput aStream) throws IOException
   {
      CBitField.toStreamFixedLength(aStream, aAttributes.getBitField());
      aStream.writeLong(aAttributes.getTimeOfCreation().toMillis());
      aStream.writeLong(aAttributes.getTimeOfLastAccess().toMillis());
      aStream.writeLong(aAttributes.getTimeOfLastModification().toMillis());
   }
}
