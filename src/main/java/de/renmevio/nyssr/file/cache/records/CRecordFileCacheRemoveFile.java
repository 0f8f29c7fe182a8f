/*
 * Record type for removing one file from the file cache, identified by its hash slot; create()
 * gives an empty record with this type's ID, and the static accessors read or write the hash.
 */
package de.renmevio.nyssr.file.cache.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordFileCacheRemoveFile implements IGeneratedRecord {
    public static final IId ID;
    public static final String NAME = "FileCacheRemoveFile";
    public static final String DESCRIPTION = "Remove a file from the file cache.";
    public static final String SLOT_HASH = "hash";
    public static final String[] NAMESPACES;
    public static final boolean IS_NANO_SERVICE = false;

    public CRecordFileCacheRemoveFile() {
    }

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static String getHash(@NotNull final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot("hash");
        // Returns aDefault only when no hash slot exists; a present slot is cast to String
        // whatever it holds.
        return slot == null?aDefault:(String)slot.getValue();
    }

    public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The slot is built first, so a CException from the factory means addSlot is never reached
        // and the record gets no hash slot from this call.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot("hash", slot);
    }

    static {
        ID = CIdFactory.fromObject("12493c05-56b9-4b8d-857c-05f6e8e9b922");
        NAMESPACES = new String[0];
    }
}
