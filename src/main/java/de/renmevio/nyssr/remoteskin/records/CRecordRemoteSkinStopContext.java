/*
 * Describes the record for stopping a context: its fixed ID, name and description, a single
 * context ID slot, and a getter and setter over a CRecord from create.
 */
package de.renmevio.nyssr.remoteskin.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordRemoteSkinStopContext implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("0fad18d3-e57a-4363-9b95-9368759e4689");
    public static final String NAME = "RemoteSkinStopContext";
    public static final String DESCRIPTION = "Stop a context. Receiver: RemoteSkinClient.";

    /**
     * Uses the same key, id, as the start context record, so the context ID is read the same way
     * from both.
     */
    public static final String SLOT_CONTEXT_ID = "id";
    public static final String[] NAMESPACES = {
        "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static IId getContextId(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CONTEXT_ID);
        if (slot == null) return aDefault;
        
        // A missing slot yields aDefault, while a present slot whose value is not an IId throws
        // ClassCastException.
        return (IId) slot.getValue();
    }

    public static void setContextId(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_CONTEXT_ID, slot);
    }
}
