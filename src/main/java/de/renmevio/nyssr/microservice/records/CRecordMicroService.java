/*
 * Static accessors for MicroService records. create makes an empty record tagged with ID, and the
 * get and set pairs read and write the id, description and API slots under keys "1", "2" and "3".
 * Getters return the caller's default only when the slot is absent. Otherwise they cast the stored
 * value, so a slot holding another type throws ClassCastException. The record has no namespaces
 * and is not marked as a nano service.
 */
package de.renmevio.nyssr.microservice.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CRecordMicroService implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("62e0f5e4-4410-4308-ae2d-f69e6ac05481");
    public static final String NAME = "MicroService";
    public static final String DESCRIPTION = "A microservice.";

    /**
     * These keys name the slots inside the record; changing one means records written with the old
     * key are read as if the slot were missing.
     */
    public static final String SLOT_API = "3";
    public static final String SLOT_DESCRIPTION = "2";
    public static final String SLOT_ID = "1";

    public static final String @NotNull[] NAMESPACES = new String[] {};
    public static final boolean IS_NANO_SERVICE = false;

    @Contract(" -> new")
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    public static CRecord @Nullable[] getApi(@NotNull final CRecord aRecord, final CRecord @Nullable[] aDefault) {
        final ISlot _slot = aRecord.getSlot(SLOT_API);
        if(_slot == null) {
            return aDefault;
        }
        // A present slot holding null returns null, not aDefault.
        return (CRecord @Nullable[] ) _slot.getValue();
    }

    public static String getDescription(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _slot = aRecord.getSlot(SLOT_DESCRIPTION);
        if(_slot == null) {
            return aDefault;
        }
        return (String) _slot.getValue();
    }

    public static IId getId(@NotNull final CRecord aRecord, final IId aDefault) {
        final ISlot _slot = aRecord.getSlot(SLOT_ID);
        if(_slot == null) {
            return aDefault;
        }
        return (IId) _slot.getValue();
    }

    public static void setApi(@NotNull final CRecord aRecord, final CRecord @Nullable [] aValue) throws CException {
        // The slot type given here must match the cast in the matching getter, otherwise reading
        // the value back fails.
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
        aRecord.addSlot(SLOT_API, _slot);
    }

    public static void setDescription(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DESCRIPTION, _slot);
    }

    public static void setId(@NotNull final CRecord aRecord, final IId aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_ID, _slot);
    }
}
