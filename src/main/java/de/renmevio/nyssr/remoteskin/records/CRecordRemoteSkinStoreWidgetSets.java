/*
 * Describes the record for storing widget sets: its fixed ID, name and description, two slot keys,
 * and get and set pairs over a CRecord from create. One key holds a single String and the other a
 * String array, so a record may carry either form or both, and each is read back with its own
 * default.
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

public final class CRecordRemoteSkinStoreWidgetSets implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("de3fa118-540e-40d7-a7e9-48aa25773129");
    public static final String NAME = "RemoteSkinStoreWidgetSets";
    public static final String DESCRIPTION = "Store a widget set at client side. Receiver: RemoteSkinClientContext";
    
    /**
     * ws and wsArr are separate slots, and setting one never fills the other, so a reader that
     * checks only one form gets its default when the sender used the other.
     */
    public static final String SLOT_WIDGET_SET = "ws";
    public static final String SLOT_WIDGET_SETS = "wsArr";
    public static final String[] NAMESPACES = {

    };
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static String getWidgetSet(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_WIDGET_SET);
        if (slot == null) return aDefault;
        
        return (String) slot.getValue();
    }

    public static String[] getWidgetSets(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_WIDGET_SETS);
        if (slot == null) return aDefault;
        
        // A slot under wsArr that holds anything but a String array throws ClassCastException
        // here.
        return (String[]) slot.getValue();
    }

    public static void setWidgetSet(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_WIDGET_SET, slot);
    }

    public static void setWidgetSets(@NotNull CRecord aRecord, String[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_WIDGET_SETS, slot);
    }
}
