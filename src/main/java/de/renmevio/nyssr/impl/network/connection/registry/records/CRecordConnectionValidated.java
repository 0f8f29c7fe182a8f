/*
 * Defines a record type that tells the connection registry a connection was validated, carrying a
 * connection record in slot "1" and a target address in slot "100". create returns an empty record
 * tagged with ID, each setter wraps a value in a typed slot and adds it under its key, and each
 * getter reads that slot back. The class holds no state, so every method works only on the record
 * passed in, and a sender builds one with create followed by the setters.
 */
package de.renmevio.nyssr.impl.network.connection.registry.records;

import de.renmevio.nyssr.address.CTargetAddress;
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

public final class CRecordConnectionValidated implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("e463047f-1279-4e75-85c2-c7629767e287");
    public static final String NAME = "ConnectionValidated";
    public static final String DESCRIPTION = "From TransportPrimer to ConnectionRegistry: The connection has been validated.";

    /**
     * Slot keys are plain strings, and each getter must use the same key as its setter, or reads
     * fall back to the default.
     */
    public static final String SLOT_CONNECTION = "1";
    public static final String SLOT_TRANSPORT_ADDRESS = "100";

    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;


    @Contract(" -> new")
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }


    /**
     * The default is returned only when no slot exists under the key; otherwise the stored value
     * is returned without conversion.
     */
    public static CRecord getConnection(final @NotNull CRecord aRecord, final CRecord aDefault) {
        ISlot slot = aRecord.getSlot(CRecordConnectionValidated.SLOT_CONNECTION);

        return (slot == null) ? aDefault : slot.getValue();
    }

    public static CTargetAddress getTransportAddress(final @NotNull CRecord aRecord, final CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(CRecordConnectionValidated.SLOT_TRANSPORT_ADDRESS);

        return (slot == null) ? aDefault : slot.getValue();
    }


    /**
     * The value is wrapped as a RECORD slot; a CException from building or adding the slot reaches
     * the caller.
     */
    public static void setConnection(final @NotNull CRecord aRecord, final CRecord aValue)
            throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);

        aRecord.addSlot(CRecordConnectionValidated.SLOT_CONNECTION, slot);
    }

    public static void setTransportAddress(final @NotNull CRecord aRecord, final CTargetAddress aValue)
            throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);

        aRecord.addSlot(CRecordConnectionValidated.SLOT_TRANSPORT_ADDRESS, slot);
    }

}
