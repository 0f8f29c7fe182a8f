package de.renmevio.nyssr.network.index.records;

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
 * Static accessors for a notification about application changes. It carries a free-form type
 * string and the affected instance as a nested CRecord.
 */
public final class CRecordNetworkIndexAppNotification
        implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("aa1f1362-5f33-4fe6-a612-3edc6c368f47");
    public static final String NAME = "NetworkIndexAppNotification";
    public static final String DESCRIPTION = "A notification about application changes in the network.";
    /**
     * The app instance sits under key "2" here but under "1" in CRecordNetworkIndexAddAppInstance.
     * The slot numbers of one record type do not carry over to another.
     */
    public static final String SLOT_APP_INSTANCE = "2";
    public static final String SLOT_TYPE = "1";
    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Create a new record instance.
     *
     * @return the new record instance.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Get the app instance.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the CRecord value or aDefault.
     */
    public static CRecord getAppInstance(@NotNull CRecord aRecord, CRecord aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_APP_INSTANCE);
        if (slot == null) {
            return aDefault;
        }
        return (CRecord) slot.getValue();
    }

    /**
     * Get the notification type.
     *
     * @param aRecord  the source record.
     * @param aDefault the slot value to return if the slot is empty.
     * @return the String value or aDefault.
     */
    public static String getType(@NotNull CRecord aRecord, String aDefault) {
        // Only a missing slot gives aDefault. A present slot is cast to String, so a slot of
        // another type throws ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_TYPE);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Set the app instance.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setAppInstance(@NotNull CRecord aRecord, CRecord aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_APP_INSTANCE, slot);
    }

    /**
     * Set the notification type.
     *
     * @param aRecord the source record
     * @param aValue  the slot value.
     * @throws CException if the slot does not fit into the record.
     */
    public static void setType(@NotNull CRecord aRecord, String aValue) throws CException {
        // The type string is stored as given. Nothing here checks it against a set of known
        // values.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_TYPE, slot);
    }
}
