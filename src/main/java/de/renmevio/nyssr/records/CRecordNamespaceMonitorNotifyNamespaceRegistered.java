/*
 * Typed accessors for the notification record sent when a namespace has been registered. Its
 * layout mirrors the deregistration notice: one IId under slot key "1", read by getNid with a
 * fallback default.
 */
package de.renmevio.nyssr.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNamespaceMonitorNotifyNamespaceRegistered implements IGeneratedRecord {
    /**
     * Record type identifier, created once; every record from create() carries it.
     */
    public final static IId ID = CIdFactory.fromObject("2b486040-337a-4e8b-877b-080fb977d1a4");

    public final static String NAME = "NamespaceMonitorNotifyNamespaceRegistered";

    public final static String DESCRIPTION = "Notification from the namespace monitor: A namespace has been registered.";

    public final static String SLOT_NID = "1";

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot readSlot = aRecord.getSlot(SLOT_NID);
        if (readSlot == null) {
            return aDefault;
        }
        return (IId)readSlot.getValue();
    }

    public static void setNid(@NotNull CRecord aRecord, IId aNid) throws CException {
        // Written as a common ID slot, which is the type getNid casts back to.
        ISlot writeSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aNid);
        aRecord.addSlot(SLOT_NID, writeSlot);
    }

    /**
     * No namespaces are listed, and IS_NANO_SERVICE is false.
     */
    public final static String[] NAMESPACES = new String[] {

    };

    public final static boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }
}
