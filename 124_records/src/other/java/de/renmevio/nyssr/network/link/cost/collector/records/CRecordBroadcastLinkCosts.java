/*
 * Follows the same slot-accessor pattern as the add-link-costs record and adds a third slot
 * holding an array of ZonedDateTime values. Connection IDs, costs and times sit under the keys
 * "1", "2" and "3". The record is placed in the SYSTEM namespace and marked as a nano service
 * through constants that this class itself never reads.
 */
package de.renmevio.nyssr.network.link.cost.collector.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.ZonedDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordBroadcastLinkCosts implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("933d39b7-d64a-47c9-bceb-83e41a3d2221");
    public static final String NAME = "BroadcastLinkCosts";
    public static final String DESCRIPTION = "Broadcast of Link Costs.";

    /**
     * These keys are the only link between the getters and setters. Changing one stops records
     * written under the old key from being read.
     */
    public static final String SLOT_CONNECTION_IDS = "1";
    public static final String SLOT_COSTS = "2";
    public static final String SLOT_TIME = "3";

    public static final String[] NAMESPACES = {
            "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static UUID[] getConnectionIds(@NotNull CRecord aRecord, UUID[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CONNECTION_IDS);
        if (slot == null) {
            return aDefault;
        }

        return (UUID[]) slot.getValue();
    }

    public static int[] getCosts(@NotNull CRecord aRecord, int[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_COSTS);
        if (slot == null) {
            return aDefault;
        }

        return (int[]) slot.getValue();
    }

    /**
     * As with the other getters, aDefault stands in only for an absent slot. Whatever a present
     * slot holds is cast and returned as it is, even when a default was given.
     */
    public static ZonedDateTime[] getTime(@NotNull CRecord aRecord, ZonedDateTime[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_TIME);
        if (slot == null) {
            return aDefault;
        }

        return (ZonedDateTime[]) slot.getValue();
    }

    public static void setConnectionIds(@NotNull CRecord aRecord, UUID[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID_ARRAY, aValue);
        aRecord.addSlot(SLOT_CONNECTION_IDS, slot);
    }

    public static void setCosts(@NotNull CRecord aRecord, int[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT_ARRAY, aValue);
        aRecord.addSlot(SLOT_COSTS, slot);
    }

    /**
     * Wraps the times in a ZONED_DATE_TIME_ARRAY slot. Any CException from building or adding the
     * slot reaches the caller.
     */
    public static void setTime(@NotNull CRecord aRecord, ZonedDateTime[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ZONED_DATE_TIME_ARRAY, aValue);
        aRecord.addSlot(SLOT_TIME, slot);
    }
}
