/*
 * Converts file attributes to and from a generic record through the CRecordFileAttributes field
 * accessors. fromRecord reads each field with a fallback: null for the bit field and for the owner
 * and group names, and 0 for the three timestamps and the size. fillRecord writes the same seven
 * fields the other way, storing each timestamp as milliseconds. createRecord makes a new record
 * and fills it through fillRecord, so both paths write identical fields.
 */
package de.renmevio.nyssr.file.attributes;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.attributes.records.CRecordFileAttributes;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.files.CFileAttributes;

import org.jetbrains.annotations.NotNull;

public class CFileAttributeHelper {
    private CFileAttributeHelper() {

    }

    public static @NotNull
    CFileAttributes fromRecord(@NotNull CRecord aRecord) {
        // The bit field is read first because the attributes object is built around it; a missing
        // field yields null.
        CBitField bitField = CRecordFileAttributes.getFileAttributesBitField(aRecord, null);
        CFileAttributes fa = new CFileAttributes(bitField);
        // A missing timestamp reads as 0 milliseconds rather than failing.
        long timeOfCreation = CRecordFileAttributes.getFileAttributesCreationTime(aRecord, 0L);
        fa.setTimeOfCreation(timeOfCreation);
        long timeOfLastAccess = CRecordFileAttributes.getFileAttributesLastAccessTime(aRecord, 0L);
        fa.setTimeOfLastAccess(timeOfLastAccess);
        long timeOfLastModification = CRecordFileAttributes.getFileAttributesLastModifiedTime(aRecord, 0L);
        fa.setTimeOfLastModification(timeOfLastModification);
        long fileSize = CRecordFileAttributes.getFileAttributesSize(aRecord, 0L);
        fa.setFileSize(fileSize);
        String ownerName = CRecordFileAttributes.getFileAttributesOwnerName(aRecord, null);
        fa.setOwner(ownerName);
        String groupName = CRecordFileAttributes.getFileAttributesGroupName(aRecord, null);
        fa.setGroup(groupName);

        return fa;
    }

    public static void fillRecord(@NotNull CFileAttributes aFileAttributes, @NotNull CRecord aRecord) throws CException {
        CRecordFileAttributes.setFileAttributesBitField(aRecord, aFileAttributes.getBitField());
        // Each timestamp is stored as milliseconds from toMillis, matching the long values
        // fromRecord reads back.
        CRecordFileAttributes.setFileAttributesCreationTime(aRecord, aFileAttributes.getTimeOfCreation().toMillis());
        CRecordFileAttributes.setFileAttributesLastAccessTime(aRecord, aFileAttributes.getTimeOfLastAccess().toMillis());
        CRecordFileAttributes.setFileAttributesLastModifiedTime(aRecord, aFileAttributes.getTimeOfLastModification().toMillis());
        CRecordFileAttributes.setFileAttributesSize(aRecord, aFileAttributes.getFileSize());
        CRecordFileAttributes.setFileAttributesGroupName(aRecord, aFileAttributes.getGroup());
        CRecordFileAttributes.setFileAttributesOwnerName(aRecord, aFileAttributes.getOwner());
    }

    public static @NotNull
    CRecord createRecord(@NotNull CFileAttributes aFileAttributes) throws CException {
        CRecord record = CRecordFileAttributes.create();
        // Sharing fillRecord keeps a newly created record and a refilled existing record in the
        // same format.
        fillRecord(aFileAttributes, record);

        return record;
    }
}
