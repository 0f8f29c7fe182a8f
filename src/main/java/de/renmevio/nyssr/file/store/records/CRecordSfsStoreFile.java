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
 * The record describes a file that has to be set into the network file store.
 * Description: Store a file into a network file store.
 */
public final class CRecordSfsStoreFile implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("b88cdb0c-fb4f-4910-9bdd-c1b18257c5bd");
    /**
     * The record name.
     */
    public static final String NAME = "SfsStoreFile";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "Store a file into a network file store.";
    /**
     * The file slot file records, that has to be stored (with the bytes).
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
        // Builds a record from ID alone; the file slot carries the nested file record to store.
        return new CRecord(ID);
    }

    /**
     * The file slot file records, that has to be stored (with the bytes).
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
     * The file slot file records, that has to be stored (with the bytes).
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
