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
 * The file record.
 * Description: A file record.
 */
public final class CRecordSfsFile implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("2152ee2c-45fa-4f46-8ad1-e91c3b77fd0c");
    /**
     * The record name.
     */
    public static final String NAME = "SfsFile";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "A file record.";
    // Same ID as CRecordFileStoreFile, so the slot keys are those of the file store's record.
    /**
     * The creationTime slot create date of the file.
     */
    public static final String SLOT_CREATION_TIME = "4";
    /**
     * The fileLength slot length, bytes, of the file.
     */
    public static final String SLOT_FILE_LENGTH = "3";
    /**
     * The hash slot base64 encoded hash.
     * (This slot may be present).
     */
    public static final String SLOT_HASH = "1";
    /**
     * The modifiedTime slot modified date of the file.
     */
    public static final String SLOT_MODIFIED_TIME = "5";
    /**
     * The path slot file path to the file.
     */
    public static final String SLOT_PATH = "2";
    /**
     * The namespaces the record is valid.
     */
    public static final String[] NAMESPACES = {
    };
    /**
     * Flag that decides that this micro service is a nano service or micro service.
     */
    public static final boolean IS_NANO_SERVICE = false;


    @NotNull
    public static CRecord create() {
        // Builds a record from ID alone; path, length, hash and both times are added with the
        // setters.
        return new CRecord(ID);
    }

    /**
     * The creationTime slot create date of the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static Instant getCreationTime(@NotNull CRecord aRecord,  Instant aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CREATION_TIME);

        if (slot == null) {
            return aDefault;
        }

        // Assumes an Instant, as setCreationTime writes it with type INSTANT.
        return (Instant) slot.getValue();
    }

    /**
     * The fileLength slot length, bytes, of the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static long getFileLength(@NotNull CRecord aRecord,  long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_FILE_LENGTH);

        // The primitive default lets callers pick a value such as -1 to tell a missing length from
        // a real zero-byte file.
        if (slot == null) {
            return aDefault;
        }

        // Unboxing a Long: a slot holding null throws NullPointerException, and one holding an
        // Integer throws ClassCastException, so the length must be written through setFileLength.
        return (Long) slot.getValue();
    }

    /**
     * The hash slot base64 encoded hash.
     * (This slot may be present).
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static String getHash(@NotNull CRecord aRecord,  String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_HASH);

        // The hash slot may be absent, so a missing slot returns aDefault rather than failing.
        if (slot == null) {
            return aDefault;
        }

        return (String) slot.getValue();
    }

    /**
     * The modifiedTime slot modified date of the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static Instant getModifiedTime(@NotNull CRecord aRecord,  Instant aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_MODIFIED_TIME);

        if (slot == null) {
            return aDefault;
        }

        // Assumes an Instant under key "5"; creation and modification times use separate keys and
        // must not be swapped.
        return (Instant) slot.getValue();
    }

    /**
     * The path slot file path to the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static String getPath(@NotNull CRecord aRecord,  String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PATH);

        if (slot == null) {
            return aDefault;
        }

        // Assumes a String, as setPath writes it with type STRING.
        return (String) slot.getValue();
    }

    /**
     * The creationTime slot create date of the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setCreationTime(@NotNull CRecord aRecord,  Instant aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<Instant>fromObject(CCommonSlotType.INSTANT, aValue);

        // Stored as INSTANT so that getCreationTime can cast it back to Instant.
        aRecord.addSlot(SLOT_CREATION_TIME, slot);
    }

    /**
     * The fileLength slot length, bytes, of the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setFileLength(@NotNull CRecord aRecord,  long aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<Long>fromObject(CCommonSlotType.LONG, aValue);

        // The long is boxed to Long and stored as LONG, which is the type getFileLength unboxes.
        aRecord.addSlot(SLOT_FILE_LENGTH, slot);
    }

    /**
     * The hash slot base64 encoded hash.
     * (This slot may be present).
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setHash(@NotNull CRecord aRecord,  String aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String>fromObject(CCommonSlotType.STRING, aValue);

        // The hash is stored as a plain string; its base64 encoding is not checked here.
        aRecord.addSlot(SLOT_HASH, slot);
    }

    /**
     * The modifiedTime slot modified date of the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setModifiedTime(@NotNull CRecord aRecord,  Instant aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<Instant>fromObject(CCommonSlotType.INSTANT, aValue);

        aRecord.addSlot(SLOT_MODIFIED_TIME, slot);
    }

    /**
     * The path slot file path to the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setPath(@NotNull CRecord aRecord,  String aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String>fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_PATH, slot);
    }
}
