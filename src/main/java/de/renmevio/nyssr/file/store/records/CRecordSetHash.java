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
 * The record set hash value.
 * Description: Set the base64 encoded hash value for a file.
 */
public final class CRecordSetHash implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("15e58db7-41b9-48c6-9cb8-6a1e76255481");
    /**
     * The record name.
     */
    public static final String NAME = "SetHash";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "Set the base64 encoded hash value for a file.";
    /**
     * The hash slot hash for a file.
     */
    public static final String SLOT_HASH = "2";
    /**
     * The path slot path to a file.
     */
    public static final String SLOT_PATH = "1";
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
        // Builds a record from ID alone; the setters below add the path and hash slots to it.
        return new CRecord(ID);
    }

    /**
     * The hash slot hash for a file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static String getHash(@NotNull CRecord aRecord,  String aDefault) {
        // The slot keys "1" and "2" tie getters and setters together, so renaming one would stop
        // getters from finding slots written under the old key.
        ISlot slot = aRecord.getSlot(SLOT_HASH);

        // A missing slot yields the caller's default, which may itself be null.
        if (slot == null) {
            return aDefault;
        }

        // The cast assumes the slot holds a String, as setHash writes it; a slot of another type
        // under the same key throws ClassCastException.
        return (String) slot.getValue();
    }

    /**
     * The path slot path to a file.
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

        // The same cast rule applies to the path, which setPath writes as a STRING slot.
        return (String) slot.getValue();
    }

    /**
     * The hash slot hash for a file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setHash(@NotNull CRecord aRecord,  String aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String>fromObject(CCommonSlotType.STRING, aValue);

        // Must use the same key that getHash reads, or the hash written here is never found.
        aRecord.addSlot(SLOT_HASH, slot);
    }

    /**
     * The path slot path to a file.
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
