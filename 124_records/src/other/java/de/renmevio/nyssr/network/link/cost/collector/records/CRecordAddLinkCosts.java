/*
 * Reads and writes two values on a CRecord: an array of connection UUIDs and an int array of
 * costs, each kept in a slot under its own string key. create() makes an empty record tagged with
 * ID. The setters wrap each array in a typed slot and add it under its key, and the getters look
 * that key up again, so a value only comes back when both sides use the same key constant.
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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordAddLinkCosts implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("986a7cf9-dcec-47a9-b2e8-77a2348ed384");
    public static final String NAME = "AddLinkCosts";
    public static final String DESCRIPTION = "Add Link Costs.";

    public static final String SLOT_CONNECTION_IDS = "1";
    public static final String SLOT_COSTS = "costs";

    public static final String[] NAMESPACES = {
    };
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when no slot exists under the key. A present slot is cast to UUID[],
     * so a slot of another type stored under this key throws ClassCastException.
     */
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

    public static void setConnectionIds(@NotNull CRecord aRecord, UUID[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID_ARRAY, aValue);
        aRecord.addSlot(SLOT_CONNECTION_IDS, slot);
    }

    public static void setCosts(@NotNull CRecord aRecord, int[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT_ARRAY, aValue);
        aRecord.addSlot(SLOT_COSTS, slot);
    }
}
