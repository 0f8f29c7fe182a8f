/*
 * Defines a record type with a single optional boolean slot, keyed "1", that holds a
 * publish-by-broadcast flag. The static getter and setter read and write that slot on any CRecord,
 * so callers never handle the slot key directly.
 */
package de.renmevio.nyssr.impl.network.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordPrepareConnection implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("2a2ca9fb-2351-4995-8871-1656d345e554");
    public static final String NAME = "PrepareConnection";
    public static final String DESCRIPTION = "Prepare a connection. This is the first message coming through a new TCP/IP connection.";
    public static final String[] NAMESPACES = new String[] {};
    public static final String SLOT_PUBLISH_BY_BROADCAST = "1";
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when the slot is absent; for example, a record whose flag was never set,
     * read with a default of true, yields true. Otherwise the stored value is cast to boolean,
     * which throws if the slot holds anything else.
     */
    public static boolean getPublishByBroadcast(@NotNull CRecord aRecord, boolean aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PUBLISH_BY_BROADCAST);
        if (slot == null) {
            return aDefault;
        }
        return (boolean) slot.getValue();
    }

    public static void setPublishByBroadcast(@NotNull CRecord aRecord, boolean aValue) throws CException {
        // The value is wrapped in a BOOLEAN-typed slot, which is the type the getter's cast
        // expects.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_PUBLISH_BY_BROADCAST, slot);
    }
}
