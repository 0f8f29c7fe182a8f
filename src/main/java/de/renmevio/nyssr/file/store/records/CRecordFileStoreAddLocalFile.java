package de.renmevio.nyssr.file.store.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * A nano service request in the SYSTEM namespace that adds a file from the local file system to
 * the store. It has two String fields, the local source path in slot "1" and the relative
 * destination path in slot "2".
 */
public final class CRecordFileStoreAddLocalFile implements IGeneratedRecord {

    /** The unique id (record-id) of this record */
    public static final IId ID = CIdFactory.fromObject("e62b8dea-1596-415a-b054-3fb15fd4d354");

    /** The name of this record */
    public static final String NAME = "FileStoreAddLocalFile";

    /** The description of this record */
    public static final String DESCRIPTION = "Add a local file to the file store.";

    /**
     * The unique slot-key (of the slot type 'String') for the field path
     * Description: The local path to the file
     */
    public static final String SLOT_PATH = "1";

    /**
     * The unique slot-key (of the slot type 'String') for the field relative destination path
     * Description: The relative destination path
     */
    public static final String SLOT_RELATIVE_DESTINATION_PATH = "2";

    /** The namespaces of this record */
    public static final String[] NAMESPACES = {"SYSTEM"};

    /**
     * Whether this record is a nano service
     */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Creates a new instance of this type of record with its unique id associated
     * @return the new instance
     */
    @NotNull
    public static CRecord create() {
        // Each call returns a fresh record that holds only the id. The fields stay absent until
        // set, so the getters return the caller's default.
        return new CRecord(ID);
    }

    /**
     * Accesses the path field of the record {@link CRecordFileStoreAddLocalFile}
     * The local path to the file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field path
     *   @see #SLOT_PATH
     */
    public static String getPath(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // A missing slot yields the default, which may be null. A present slot is cast to String,
        // so a slot of another type throws ClassCastException.
        final ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (String)slot.getValue();
        }
    }

    /**
     * Accesses the relative destination path field of the record {@link CRecordFileStoreAddLocalFile}
     * The relative destination path
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field relative destination path
     *   @see #SLOT_RELATIVE_DESTINATION_PATH
     */
    public static String getRelativeDestinationPath(
        @NotNull final CRecord aRecord,
        final String aDefaultValue
    ) {
        // The same rule applies as in getPath: the default when absent, otherwise a cast to
        // String.
        final ISlot slot = aRecord.getSlot(SLOT_RELATIVE_DESTINATION_PATH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (String)slot.getValue();
        }
    }

    /**
     * Changes the path field of the record {@link CRecordFileStoreAddLocalFile}
     * The local path to the file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_PATH
     */
    public static void setPath(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type must match the String cast in getPath, or reading the field fails.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }

    /**
     * Changes the relative destination path field of the record {@link CRecordFileStoreAddLocalFile}
     * The relative destination path
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_RELATIVE_DESTINATION_PATH
     */
    public static void setRelativeDestinationPath(
        @NotNull final CRecord aRecord,
        final String aValue
    ) throws CException {
        // The STRING slot type must match the cast in getRelativeDestinationPath.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_RELATIVE_DESTINATION_PATH, slot);
    }
}
