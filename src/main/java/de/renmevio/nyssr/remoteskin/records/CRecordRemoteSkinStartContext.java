/*
 * Describes the record for starting a context, with its fixed ID, name, description, four slot
 * keys, and typed get and set pairs over a CRecord from create. Getters return the caller's
 * default only when the key has no slot; otherwise they cast the stored value. Setters wrap the
 * value in the slot type that the matching getter's cast expects and add it under the same key.
 */
package de.renmevio.nyssr.remoteskin.records;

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

public final class CRecordRemoteSkinStartContext implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("bbbc9027-4c56-40e3-a184-0cb1ffa75a86");
    public static final String NAME = "RemoteSkinStartContext";
    public static final String DESCRIPTION = "Start a context. Receiver: RemoteSkinClient.";

    /**
     * The address and owner keys both hold CTargetAddress values in TARGET_ADDRESS slots, so a
     * value written under the wrong one causes no type error.
     */
    public static final String SLOT_CONTEXT_ADDRESS = "address";
    public static final String SLOT_CONTEXT_ID = "id";
    public static final String SLOT_OWNER = "owner";
    /**
     * The platform is written under the key type, not platform, so readers must use this constant.
     */
    public static final String SLOT_PLATFORM = "type";
    /**
     * Lists SYSTEM, while the option pane and widget set records leave their arrays empty.
     */
    public static final String[] NAMESPACES = {
        "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static CTargetAddress getContextAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CONTEXT_ADDRESS);
        if (slot == null) return aDefault;
        
        return (CTargetAddress) slot.getValue();
    }

    public static IId getContextId(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CONTEXT_ID);
        if (slot == null) return aDefault;
        
        // The slot holds an IId written by setContextId with the ID slot type. The stop context
        // record uses the same key, id.
        return (IId) slot.getValue();
    }

    public static CTargetAddress getOwner(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_OWNER);
        if (slot == null) return aDefault;
        
        return (CTargetAddress) slot.getValue();
    }

    public static String getPlatform(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PLATFORM);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static void setContextAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_CONTEXT_ADDRESS, slot);
    }

    public static void setContextId(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_CONTEXT_ID, slot);
    }

    public static void setOwner(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OWNER, slot);
    }

    public static void setPlatform(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PLATFORM, slot);
    }
}
