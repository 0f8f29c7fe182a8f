/*
 * Defines a record type, described as removing all monitor filters, that holds only a nid and an
 * observer address, with no service id slots. Records come from create, are filled by the two
 * setters and read by the two getters. The getters return the supplied default for a missing slot.
 */
package de.renmevio.nyssr.nanoservice.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNanoServiceMonitorRemoveAllFilter implements
        IGeneratedRecord {
    /**
     * Built from a fixed string and used by create to tag every record of this type.
     */
    public static final IId ID = CIdFactory
            .fromObject("d76c50a0-c685-4ce0-b4c9-6bace609f0ff");
    public static final String NAME = "NanoServiceMonitorRemoveAllFilter";
    public static final String DESCRIPTION = "Remove all filter for observing nano services and their observer.";
    public static final String SLOT_NID = "nid";
    /**
     * Observer key "adr", the same as in the add-filter record, so both filter records share it.
     */
    public static final String SLOT_OBSERVER = "adr";
    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static IId getNid(
            @NotNull CRecord aRecord,
            IId aDefault) {
        // A missing "nid" slot yields aDefault; a present one is cast to IId without a check.
        ISlot slot = aRecord.getSlot("nid");
        if (null != slot) {
            return (IId) slot.getValue();
        }
        return aDefault;
    }

    public static CTargetAddress getObserver(
            @NotNull CRecord aRecord,
            CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot("adr");
        if (null != slot) {
            return (CTargetAddress) slot.getValue();
        }
        return aDefault;
    }

    public static void setNid(
            @NotNull CRecord aRecord,
            IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("nid", slot);
    }

    public static void setObserver(
            @NotNull CRecord aRecord,
            CTargetAddress aValue) throws CException {
        // TARGET_ADDRESS slot under "adr", the type that getObserver casts back to.
        ISlot slot = CSlotFactoryHelper.fromObject(
                CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot("adr", slot);
    }
}
