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
 * A nano service request in the SYSTEM namespace that asks a network file store for a file's
 * metadata. Its only field is a nested record in slot "1".
 */
public final class CRecordFileStoreGetFileInfo implements IGeneratedRecord {

    /** The unique id (record-id) of this record */
    public static final IId ID = CIdFactory.fromObject("eddce1c9-070c-420b-b08a-709ac4ad8996");

    /** The name of this record */
    public static final String NAME = "FileStoreGetFileInfo";

    /** The description of this record */
    public static final String DESCRIPTION = "Get the metadata for a file from a network file store.";

    /**
     * The unique slot-key (of the slot type 'Record') for the field file
     * Description: The file record
     */
    public static final String SLOT_FILE = "1";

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
        // Each call returns a fresh record that holds only the id. The file field stays absent
        // until setFile is called.
        return new CRecord(ID);
    }

    /**
     * Accesses the file field of the record {@link CRecordFileStoreGetFileInfo}
     * The file record
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field file
     *   @see #SLOT_FILE
     */
    public static CRecord getFile(@NotNull final CRecord aRecord, final CRecord aDefaultValue) {
        // A missing slot yields the default. Otherwise the nested record is cast to CRecord.
        final ISlot slot = aRecord.getSlot(SLOT_FILE);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (CRecord)slot.getValue();
        }
    }

    /**
     * Changes the file field of the record {@link CRecordFileStoreGetFileInfo}
     * The file record
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_FILE
     */
    public static void setFile(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        // The RECORD slot type must match the CRecord cast in getFile.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_FILE, slot);
    }
}
