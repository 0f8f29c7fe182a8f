/*
 * Static helpers create the dialog-closed notification record under a fixed id and read or write
 * its two slots, a context id and a status string. Callers first call create, then fill the slots
 * with the setters. Getters look a slot up by its key and hand back the caller's default when the
 * record holds none.
 */
package de.renmevio.nyssr.dialog.password.change.records;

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
 * Notification: The dialog has been closed.
 */
public final class CRecordNotifyDialogPasswordChangeClosed implements IGeneratedRecord{

    public static final IId ID = CIdFactory.fromObject("c5a6e2f5-d1d5-4985-b5c5-5ee52aaefc07");
    public static final String NAME = "NotifyDialogPasswordChangeClosed";
    public static final String DESCRIPTION = "Notification: The dialog has been closed.";
    public static final String SLOT_CONTEXT_ID = "ctx";
    public static final String SLOT_STATUS = "status";

    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;


    /**
     * Each call returns a new, empty record carrying only ID; no slots are set yet.
     */
    @NotNull
    public static CRecord create(){
        return new CRecord(ID);
    }

    /**
     * If setContextId was never called, getSlot yields null and aDefault is returned, so absence
     * is not an error.
     */
    public static IId getContextId(@NotNull CRecord aRecord, IId aDefault){
        ISlot slot = aRecord.getSlot(SLOT_CONTEXT_ID);
        if(slot == null) return aDefault;
        return slot.getValue();
    }

    public static String getStatus(@NotNull CRecord aRecord, String aDefault){
        ISlot slot = aRecord.getSlot(SLOT_STATUS);
        if(slot == null) return aDefault;
        return slot.getValue();
    }

    /**
     * The value is wrapped in an ID-typed slot before storing, so getContextId later reads it back
     * as an IId; building or adding the slot may throw CException.
     */
    public static void setContextId(@NotNull CRecord aRecord, IId aValue)throws CException{
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_CONTEXT_ID, slot);
    }

    /**
     * Uses a STRING-typed slot under SLOT_STATUS, matching what getStatus expects to read.
     */
    public static void setStatus(@NotNull CRecord aRecord, String aValue)throws CException{
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_STATUS, slot);
    }
}
