package de.renmevio.nyssr.file.store.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.Instant;

import org.jetbrains.annotations.NotNull;

/**
 * Metadata of one file: length, hash, path, creation time and last modification time. Unlike the
 * other three records in this package, its namespace list is empty and it is not flagged as a nano
 * service. The slot keys "1" to "5" are not in declaration order, since length is "3" and hash is
 * "1", so look keys up by constant and never by position.
 */
public final class CRecordFileStoreFile implements IGeneratedRecord {

    /** The unique id (record-id) of this record */
    public static final IId ID = CIdFactory.fromObject("2152ee2c-45fa-4f46-8ad1-e91c3b77fd0c");

    /** The name of this record */
    public static final String NAME = "FileStoreFile";

    /** The description of this record */
    public static final String DESCRIPTION = "A file record.";

    /**
     * The unique slot-key (of the slot type 'long') for the field length
     * Description: The length of the file in bytes
     */
    public static final String SLOT_FILE_LENGTH = "3";

    /**
     * The unique slot-key (of the slot type 'String') for the field hash
     * Description: The hash of the file
     */
    public static final String SLOT_HASH = "1";

    /**
     * The unique slot-key (of the slot type 'String') for the field path
     * Description: The path to the file
     */
    public static final String SLOT_PATH = "2";

    /**
     * The unique slot-key (of the slot type 'Instant') for the field time of creation
     * Description: The creation time
     */
    public static final String SLOT_TIME_OF_CREATION = "4";

    /**
     * The unique slot-key (of the slot type 'Instant') for the field time of last modification
     * Description: The time of the last modification
     */
    public static final String SLOT_TIME_OF_LAST_MODIFICATION = "5";

    /** The namespaces of this record */
    public static final String[] NAMESPACES = {
    };

    /**
     * Whether this record is a nano service
     */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Creates a new instance of this type of record with its unique id associated
     * @return the new instance
     */
    @NotNull
    public static CRecord create() {
        // Each call returns a fresh record that holds only the id. Every field is absent until
        // set.
        return new CRecord(ID);
    }

    /**
     * Accesses the length field of the record {@link CRecordFileStoreFile}
     * The length of the file in bytes
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field length
     *   @see #SLOT_FILE_LENGTH
     */
    public static long getFileLength(@NotNull final CRecord aRecord, final long aDefaultValue) {
        // The value is unboxed from Long. If the slot holds null this throws NullPointerException,
        // and if it holds another numeric box such as Integer it throws ClassCastException.
        final ISlot slot = aRecord.getSlot(SLOT_FILE_LENGTH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (Long)slot.getValue();
        }
    }

    /**
     * Accesses the hash field of the record {@link CRecordFileStoreFile}
     * The hash of the file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field hash
     *   @see #SLOT_HASH
     */
    public static String getHash(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // A missing slot yields the default. Otherwise the value is cast to String.
        final ISlot slot = aRecord.getSlot(SLOT_HASH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (String)slot.getValue();
        }
    }

    /**
     * Accesses the path field of the record {@link CRecordFileStoreFile}
     * The path to the file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field path
     *   @see #SLOT_PATH
     */
    public static String getPath(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // A missing slot yields the default. Otherwise the value is cast to String.
        final ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (String)slot.getValue();
        }
    }

    /**
     * Accesses the time of creation field of the record {@link CRecordFileStoreFile}
     * The creation time
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field time of creation
     *   @see #SLOT_TIME_OF_CREATION
     */
    public static Instant getTimeOfCreation(@NotNull final CRecord aRecord, final Instant aDefaultValue) {
        // A missing slot yields the default. Otherwise the value is cast to Instant, so the slot
        // must have been written with the INSTANT type.
        final ISlot slot = aRecord.getSlot(SLOT_TIME_OF_CREATION);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (Instant)slot.getValue();
        }
    }

    /**
     * Accesses the time of last modification field of the record {@link CRecordFileStoreFile}
     * The time of the last modification
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field time of last modification
     *   @see #SLOT_TIME_OF_LAST_MODIFICATION
     */
    public static Instant getTimeOfLastModification(
        @NotNull final CRecord aRecord,
        final Instant aDefaultValue
    ) {
        // A missing slot yields the default. Otherwise the value is cast to Instant, the same as
        // getTimeOfCreation.
        final ISlot slot = aRecord.getSlot(SLOT_TIME_OF_LAST_MODIFICATION);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (Instant)slot.getValue();
        }
    }

    /**
     * Changes the length field of the record {@link CRecordFileStoreFile}
     * The length of the file in bytes
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_FILE_LENGTH
     */
    public static void setFileLength(@NotNull final CRecord aRecord, final long aValue) throws CException {
        // aValue is boxed to Long for the LONG slot, which matches the Long unboxing in
        // getFileLength.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_FILE_LENGTH, slot);
    }

    /**
     * Changes the hash field of the record {@link CRecordFileStoreFile}
     * The hash of the file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_HASH
     */
    public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type must match the String cast in getHash.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_HASH, slot);
    }

    /**
     * Changes the path field of the record {@link CRecordFileStoreFile}
     * The path to the file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_PATH
     */
    public static void setPath(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type must match the String cast in getPath.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }

    /**
     * Changes the time of creation field of the record {@link CRecordFileStoreFile}
     * The creation time
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_TIME_OF_CREATION
     */
    public static void setTimeOfCreation(@NotNull final CRecord aRecord, final Instant aValue) throws CException {
        // The INSTANT slot type must match the Instant cast in getTimeOfCreation.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INSTANT, aValue);
        aRecord.addSlot(SLOT_TIME_OF_CREATION, slot);
    }

    /**
     * Changes the time of last modification field of the record {@link CRecordFileStoreFile}
     * The time of the last modification
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_TIME_OF_LAST_MODIFICATION
     */
    public static void setTimeOfLastModification(
        @NotNull final CRecord aRecord,
        final Instant aValue
    ) throws CException {
        // The INSTANT slot type must match the Instant cast in getTimeOfLastModification.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INSTANT, aValue);
        aRecord.addSlot(SLOT_TIME_OF_LAST_MODIFICATION, slot);
    }
}
