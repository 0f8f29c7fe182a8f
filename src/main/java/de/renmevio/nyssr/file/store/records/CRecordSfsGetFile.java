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
 * The record gets the meta data of a file from the network file store.
 * Description: Get the meta data for a file from a network file store.
 */
public final class CRecordSfsGetFile implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("eddce1c9-070c-420b-b08a-709ac4ad8996");
    /**
     * The record name.
     */
    public static final String NAME = "SfsGetFile";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "Get the meta data for a file from a network file store.";
    /**
     * The file slot requested file records.
     */
    public static final String SLOT_FILE = "1";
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
        // Builds a record from ID alone; the file slot carries the nested file record.
        return new CRecord(ID);
    }

    /**
     * The file slot requested file records.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static CRecord getFile(@NotNull CRecord aRecord,  CRecord aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_FILE);

        // Without a file slot the caller's default is returned, which may be null.
        if (slot == null) {
            return aDefault;
        }

        // The value is a nested record; any other slot type under key "1" throws
        // ClassCastException.
        return (CRecord) slot.getValue();
    }

    /**
     * The file slot requested file records.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setFile(@NotNull CRecord aRecord,  CRecord aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<CRecord>fromObject(CCommonSlotType.RECORD, aValue);

        // Stored with type RECORD to match the CRecord cast in getFile.
        aRecord.addSlot(SLOT_FILE, slot);
    }
}
