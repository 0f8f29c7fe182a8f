package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.CUtilString;

import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the attributes of a file or path in an "light-weight" BitField.
 *
 * This class serves as a plain-old-data class with enumerating the BitField.
 */
public final class CFileAttributes {
    // strings used to output the FileAttributes
    private static final char POSIX_FLAG_IS_FALSE    = '-';
    private static final char POSIX_FLAG_DIRECTORY   = 'd';
    private static final char POSIX_FLAG_READ        = 'r';
    private static final char POSIX_FLAG_WRITE       = 'w';
    private static final char POSIX_FLAG_EXECUTE     = 'x';

    private static final char DOS_FLAG_READONLY      = 'r';
    private static final char DOS_FLAG_ARCHIVE       = 'a';
    private static final char DOS_FLAG_HIDDEN        = 'h';
    private static final char DOS_FLAG_SYSTEM        = 's';

    /**
     * A default instance has this many bits, so bitsToString on it yields a 21-character string.
     */
    private static final int SIZE = 21;

    /** The file-size in bytes. */
    private long mFileSize;
    /** The owner of the file (e.g. root). */
    private String mOwner;
    /** The group of the file (e.g. root). */
    private String mGroup;

    /**
     * Indexed by EFileAttributes.getValue(). The bit field may be shared with the constructor's
     * caller and with getBitField, so a change made through either one shows up here.
     */
    private final CBitField mAttributes;

    private FileTime mTimeOfCreation;
    /** The content of the file was modified for the last time. */
    private FileTime mTimeOfLastModification;
    /** The file was accessed for the last time. */
    private FileTime mTimeOfLastAccess;

    /**
     * Initializes the timestamps with 0 and creates an empty BitField.
     */
    public CFileAttributes( ) {
        // Timestamps start at the epoch (0 ms) and owner and group start as null, which means the
        // value is unknown.
        mTimeOfCreation         = FileTime.fromMillis(0);
        mTimeOfLastAccess       = FileTime.fromMillis(0);
        mTimeOfLastModification = FileTime.fromMillis(0);

        mFileSize               = 0;
        mOwner                  = null;
        mGroup                  = null;

        mAttributes = new CBitField(SIZE);
    }

    /**
     * Sets the given BitField.
     *
     * @param aAttributes the BitField to set
     */
    public CFileAttributes(CBitField aAttributes) {
        mTimeOfCreation         = FileTime.fromMillis(0);
        mTimeOfLastAccess       = FileTime.fromMillis(0);
        mTimeOfLastModification = FileTime.fromMillis(0);

        mFileSize               = 0;
        mOwner                  = null;
        mGroup                  = null;

        // The given field is kept without copying. Its own size, not SIZE, controls bitsToString
        // and bitsFromString.
        mAttributes = aAttributes;
    }

    /**
     * Set the bits from the given String (i.e. a string of '1's and '0's); the given String must not be empty
     * and must be at least as long as the internal BitField. It should be constructed with {@link #bitsToString()}.
     *
     * @param aString
     */
    public void bitsFromString(String aString) {
        // The length check uses the held field's size. Characters past that size are ignored, and
        // any character other than '1' clears its bit, so "1x0" sets bits true, false, false.
        int size = mAttributes.size();
        CUtilCheck.checkEmptyString( aString, "Missing input String" );
        CUtilCheck.checkTrue(aString.length() >= size, "Invalid Argument");

        for (int i = 0; i < size; i++) {
            mAttributes.set( i, (aString.charAt( i ) == '1') );
        }
    }

    /**
     * Writes one '1' or '0' per bit, starting at index 0, so the result can be fed back to
     * bitsFromString.
     */
    public String bitsToString() {
        int size = mAttributes.size();
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            // The ternary yields an int, so append writes the digit characters '1' and '0'.
            sb.append(mAttributes.get(i)?1:0);
        }

        return sb.toString();
    }

    /**
     * Does the file really exist? <br>
     *
     * @return flag for exist
     */
    public boolean exists() {
        // Stays false until setExists(true) is called, and toString then prints only "not
        // existing" plus the other flags.
        return mAttributes.get(EFileAttributes.EXISTS.getValue());
    }

    /**
     * @return a reference to the BitField
     */
    public CBitField getBitField() {
        // Returns the live field, so changing it changes this object.
        return mAttributes;
    }

    /**
     * Convert DOS-Attributes from enumerated BitField
     *
     * @return e.g. "rah" (ReadOnly-Archive-Hidden)
     */
    public String getDosFlags() {
        // The order is fixed as r, a, h, s, with at most four characters. The result is an empty
        // string when none of these bits is set.
        StringBuilder sb = new StringBuilder( 5 );
        if( this.isReadOnly()) {
            sb.append(DOS_FLAG_READONLY);
        }
        if( this.isArchive()) {
            sb.append(DOS_FLAG_ARCHIVE);
        }
        if( this.isHidden()) {
            sb.append(DOS_FLAG_HIDDEN);
        }
        if( this.isSystem()) {
            sb.append(DOS_FLAG_SYSTEM);
        }

        return sb.toString();
    }

    public long getFileSize() {
        return mFileSize;
    }

    /**
     * @return the group or null, if the attribute is unknown
     */
    public String getGroup() {
        return mGroup;
    }

    /**
     * @return the owner or null, if the attribute is unknown
     */
    public String getOwner() {
        return mOwner;
    }

    /**
     * Convert POSIX-Attributes from enumerated BitField
     *
     * @return e.g. "-r-xr--r--" (not a directory)
     */
    public String getPosixFlags() {
        // Always ten characters: a type marker, then the owner, group and others rwx triples. For
        // example, a directory with owner rwx and others read gives "drwx---r--". Only directories
        // get a type letter, so a symbolic link still starts with '-'.
        StringBuilder sb = new StringBuilder();
        sb.append(isDirectory()?POSIX_FLAG_DIRECTORY:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_OWNER_READ.getValue())?POSIX_FLAG_READ:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_OWNER_WRITE.getValue())?POSIX_FLAG_WRITE:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_OWNER_EXECUTE.getValue())?POSIX_FLAG_EXECUTE:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_GROUP_READ.getValue())?POSIX_FLAG_READ:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_GROUP_WRITE.getValue())?POSIX_FLAG_WRITE:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_GROUP_EXECUTE.getValue())?POSIX_FLAG_EXECUTE:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_OTHERS_READ.getValue())?POSIX_FLAG_READ:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_OTHERS_WRITE.getValue())?POSIX_FLAG_WRITE:POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_OTHERS_EXECUTE.getValue())?POSIX_FLAG_EXECUTE:POSIX_FLAG_IS_FALSE);

        return sb.toString();
    }

    public FileTime getTimeOfCreation() {
        return mTimeOfCreation;
    }

    public FileTime getTimeOfLastAccess() {
        return mTimeOfLastAccess;
    }

    public FileTime getTimeOfLastModification() {
        return mTimeOfLastModification;
    }

    /**
     * DOS file attribute
     *
     * @return flag for archive
     */
    public boolean isArchive() {
        return mAttributes.get(EFileAttributes.ARCHIVE.getValue());
    }

    /**
     * Is the object a directory
     *
     * @return flag for directory
     */
    public boolean isDirectory() {
        return mAttributes.get(EFileAttributes.DIRECTORY.getValue());
    }

    /**
     * @return flag for executable
     */
    public boolean isExecutable() {
        return mAttributes.get(EFileAttributes.EXECUTABLE.getValue());
    }

    public boolean isHidden() {
        return mAttributes.get(EFileAttributes.HIDDEN.getValue());
    }

    public boolean isOther() {
        return mAttributes.get(EFileAttributes.OTHER.getValue());
    }

    public boolean isReadOnly() {
        return mAttributes.get(EFileAttributes.READONLY.getValue());
    }

    /**
     * Is the object a regular file.
     *
     * @return flag for regularFile
     */
    public boolean isRegularFile() {
        return mAttributes.get(EFileAttributes.REGULAR_FILE.getValue());
    }

    public boolean isSymbolicLink() {
        return mAttributes.get(EFileAttributes.SYMBOLIC_LINK.getValue());
    }

    public boolean isSystem() {
        return mAttributes.get(EFileAttributes.SYSTEM.getValue());
    }

    public boolean isWindows() {
        return mAttributes.get(EFileAttributes.IS_WINDOWS.getValue());
    }

    /**
     * Public, unlike the setIs* methods. Those are package-private, so only this package can set
     * them.
     */
    public void setExecutable(boolean aOn) {
        mAttributes.set(EFileAttributes.EXECUTABLE.getValue(), aOn);
    }

    /**
     * Does the file really exist? <br>
     *
     * @param aOn flag for exist
     */
    public void setExists(boolean aOn) {
        mAttributes.set(EFileAttributes.EXISTS.getValue(), aOn);
    }

    public void setFileSize(long aFileSize) {
        this.mFileSize = aFileSize;
    }

    /**
     * Not all file-system support the concept of a group, so this value may remain unset.
     *
     * @param aGroup
     */
    public void setGroup(String aGroup) {
        this.mGroup = aGroup;
    }

    /**
     * DOS file attribute
     *
     * @param aIsArchive flag for archive
     */
    void setIsArchive(boolean aIsArchive) {
        mAttributes.set(EFileAttributes.ARCHIVE.getValue(), aIsArchive);
    }

    /**
     * Is the object a directory
     *
     * @param aIsDirectory flag for directory
     */
    void setIsDirectory(boolean aIsDirectory) {
        mAttributes.set(EFileAttributes.DIRECTORY.getValue(), aIsDirectory);
    }

    void setIsHidden(boolean aIsHidden) {
        mAttributes.set(EFileAttributes.HIDDEN.getValue(), aIsHidden);
    }

    void setIsOther(boolean aIsOther) {
        mAttributes.set(EFileAttributes.OTHER.getValue(), aIsOther);
    }

    void setIsPosixGroupExecute(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_GROUP_EXECUTE.getValue(), aOn);
    }

    void setIsPosixGroupRead(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_GROUP_READ.getValue(), aOn);
    }

    void setIsPosixGroupWrite(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_GROUP_WRITE.getValue(), aOn);
    }

    void setIsPosixOthersExecute(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_OTHERS_EXECUTE.getValue(), aOn);
    }

    void setIsPosixOthersRead(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_OTHERS_READ.getValue(), aOn);
    }

    void setIsPosixOthersWrite(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_OTHERS_WRITE.getValue(), aOn);
    }

    void setIsPosixOwnerExecute(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_OWNER_EXECUTE.getValue(), aOn);
    }

    void setIsPosixOwnerRead(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_OWNER_READ.getValue(), aOn);
    }

    void setIsPosixOwnerWrite(boolean aOn) {
        mAttributes.set(EFileAttributes.POSIX_OWNER_WRITE.getValue(), aOn);
    }

    void setIsReadOnly(boolean aIsReadOnly) {
        mAttributes.set(EFileAttributes.READONLY.getValue(), aIsReadOnly);
    }

    /**
     * Is the object a regular file.
     *
     * @param aIsRegularFile flag for "normal" file
     */
    void setIsRegularFile(boolean aIsRegularFile) {
        mAttributes.set(EFileAttributes.REGULAR_FILE.getValue(), aIsRegularFile);
    }

    void setIsSymbolicLink(boolean aIsSymbolicLink) {
        mAttributes.set(EFileAttributes.SYMBOLIC_LINK.getValue(), aIsSymbolicLink);
    }

    void setIsSystem(boolean aIsSystem) {
        mAttributes.set(EFileAttributes.SYSTEM.getValue(), aIsSystem);
    }

    void setIsWindows(boolean aIsWindows) {
        mAttributes.set(EFileAttributes.IS_WINDOWS.getValue(), aIsWindows);
    }

    /**
     * Not all file-system support the concept of an owner, so this value may remain unset.
     *
     * @param aOwner the owner of the file
     */
    public void setOwner(String aOwner) {
        this.mOwner = aOwner;
    }

    /**
     * Takes milliseconds since the epoch. Passing 0 gives the same value as the unset default.
     */
    public void setTimeOfCreation(long aTimeOfCreation) {
        this.mTimeOfCreation = FileTime.fromMillis(aTimeOfCreation);
    }

    public void setTimeOfLastAccess(long aTimeOfLastAccess) {
        this.mTimeOfLastAccess = FileTime.fromMillis(aTimeOfLastAccess);
    }

    public void setTimeOfLastModification(long aTimeOfLastModification) {
        this.mTimeOfLastModification = FileTime.fromMillis(aTimeOfLastModification);
    }

    @NotNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Size, times and permission strings are printed only for existing entries. The other
        // flags, group and owner are printed in both cases.
        if (!exists()) {
            sb.append("not existing");
        } else {
            sb.append("size=");
            sb.append(mFileSize);
            sb.append(" timeOfCreation=");
            sb.append(mTimeOfCreation);
            sb.append(" timeOfLastModification=");
            sb.append(mTimeOfLastModification);
            sb.append(" timeOfLastAccess=");
            sb.append(mTimeOfLastAccess);
            if( isDirectory() ) {
                sb.append( 'D' );
                sb.append( ' ' );
            }

            sb.append(" POSIX=");
            sb.append(getPosixFlags());
            sb.append(" DOS=");
            sb.append(getDosFlags());
        }

        sb.append( " otherFlags=" );
        if( isSymbolicLink() ) {
            sb.append( 'L' );
        }
        if( isExecutable() ) {
            sb.append( 'X' );
        }

        // Group and owner appear only when CUtilString.isValid accepts them, so a null value is
        // left out.
        if( CUtilString.isValid( mGroup )) {
            sb.append(" group=" +mGroup);
        }
        if( CUtilString.isValid( mOwner )) {
            sb.append(" owner=" +mOwner);
        }

        return sb.toString();
    }
}
