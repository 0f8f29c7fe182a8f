/*
 * Static helpers create the record that asks for the password change dialog to open, and read or
 * write its two slots: the dialog's target address and a user id string. Callers build the record
 * with create and then set the slots. Getters return the caller's default when a slot is missing,
 * and setters wrap each value in a typed slot before adding it.
 */
package de.renmevio.nyssr.dialog.password.change.records;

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

/**
 * Start the Dialog Password Change. Is derived from CRecordOpenDialog.
 */
public final class CRecordOpenDialogPasswordChange implements IGeneratedRecord{

    public static final IId ID = CIdFactory.fromObject("11809678-7a34-4f59-898f-5ae65e32d182");
    public static final String NAME = "OpenDialogPasswordChange";
    public static final String DESCRIPTION = "Start the Dialog Password Change. Is derived from CRecordOpenDialog.";
    /**
     * Both slot keys are numeric strings, unlike the named keys of the closed notification; any
     * code reading or writing this record must use exactly these keys.
     */
    public static final String SLOT_ADDRESS_OF_DIALOG = "100";
    public static final String SLOT_USER_ID = "1";

    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;


    @NotNull
    public static CRecord create(){
        return new CRecord(ID);
    }

    /**
     * A null from getSlot means no address was set, so aDefault comes back instead.
     */
    public static CTargetAddress getAddressOfDialog(@NotNull CRecord aRecord, CTargetAddress aDefault){
        ISlot slot = aRecord.getSlot(SLOT_ADDRESS_OF_DIALOG);
        if(slot == null) return aDefault;
        return slot.getValue();
    }

    /**
     * Reads the slot stored under key "1"; when it is absent, aDefault is returned unchanged.
     */
    public static String getUserId(@NotNull CRecord aRecord, String aDefault){
        ISlot slot = aRecord.getSlot(SLOT_USER_ID);
        if(slot == null) return aDefault;
        return slot.getValue();
    }

    /**
     * The address is stored in a TARGET_ADDRESS slot so getAddressOfDialog returns it as a
     * CTargetAddress; slot creation or adding can throw CException.
     */
    public static void setAddressOfDialog(@NotNull CRecord aRecord, CTargetAddress aValue)throws CException{
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS_OF_DIALOG, slot);
    }

    /**
     * The user id is kept as a plain STRING slot, not as an IId.
     */
    public static void setUserId(@NotNull CRecord aRecord, String aValue)throws CException{
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_USER_ID, slot);
    }
}
