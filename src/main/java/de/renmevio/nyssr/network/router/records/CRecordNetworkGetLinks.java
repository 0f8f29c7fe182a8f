/*
 * Builds and reads a record, identified by a fixed ID, that can carry two optional slots: a record
 * array under "links" and a boolean under "1". create makes the bare record, each setter wraps its
 * value with the slot factory using the matching slot type, and each getter reads that value back
 * or returns the caller's default when the slot is absent.
 */
package de.renmevio.nyssr.network.router.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNetworkGetLinks implements IGeneratedRecord {
    public static final @NotNull IId ID = CIdFactory.fromObject("c20e30ad-46fe-4680-9138-e8b4ceb1a4f5");
    public static final @NotNull String NAME = "NetworkGetLinks";
    public static final @NotNull String DESCRIPTION = "Get all known links of this segment.";
    public static final String SLOT_LINKS = "links";
    public static final String SLOT_ONLY_LOCAL_SEGMENT = "1";
    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * The default is returned only when no "links" slot exists; a present slot's value is cast to
     * CRecord[], so it must have been stored as a record array, as setLinks does.
     */
    public static CRecord[] getLinks(@NotNull final CRecord CRecord, final CRecord[] p_DefaultValue) {
        final ISlot l_ISlot = CRecord.getSlot(SLOT_LINKS);
        if (l_ISlot == null) {
            return p_DefaultValue;
        } 
        return (CRecord[]) l_ISlot.getValue();
    }

    /**
     * The value in slot "1" is cast and unboxed, so it must be a non-null Boolean, as
     * setOnlyLocalSegment stores it.
     */
    public static boolean getOnlyLocalSegment(@NotNull final CRecord CRecord, final boolean p_DefaultValue) {
        final ISlot l_ISlot = CRecord.getSlot(SLOT_ONLY_LOCAL_SEGMENT);
        if (l_ISlot == null) {
            return p_DefaultValue;
        } 
        return (boolean) l_ISlot.getValue();
    }

    public static void setLinks(@NotNull final CRecord CRecord, final CRecord[] CRecords) throws CException {
        // A null array is passed to the slot factory as is.
        final ISlot l_ISlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, CRecords);
        CRecord.addSlot(SLOT_LINKS, l_ISlot);
    }

    public static void setOnlyLocalSegment(@NotNull final CRecord CRecord, final boolean p_OnlyLocalSegment) throws CException {
        final ISlot l_ISlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, p_OnlyLocalSegment);
        CRecord.addSlot(SLOT_ONLY_LOCAL_SEGMENT, l_ISlot);
    }

}
