/*
 * Describes a service-registered notification record with name, nid and sid slots under a fixed
 * ID. Senders call create() and then the setters, and each setter wraps its value in a typed slot.
 * Receivers use the matching getters, which return the caller's default when a key is missing and
 * otherwise cast the stored value.
 */
package de.renmevio.nyssr.nanoservice.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNanoServiceNotifyServiceRegistered implements IGeneratedRecord {
    /**
     * A constant record identifier built from a fixed string, which create() applies to each
     * record of this type.
     */
    public static final IId ID = CIdFactory.fromObject("db6cb834-61a8-4063-9a5a-a2363e045de2");

    public static final String NAME = "NanoServiceNotifyServiceRegistered";

    public static final String DESCRIPTION = "Notification that a nano service has been registered. You must register an observer/filter at the nano service monitor to get it.";

    public static final String SLOT_NAME = "name";
    public static final String SLOT_NID = "nid";
    public static final String SLOT_SID = "sid";

    /**
     * An empty namespace array and IS_NANO_SERVICE false, the same as the other notification
     * records.
     */
    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static String getName(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * The value is cast to IId. If a slot under "sid" was added with a non-ID value, this throws
     * ClassCastException rather than returning aDefault.
     */
    public static IId getSid(@NotNull CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
    }

    /**
     * Wraps the id in an ID slot to match the IId cast in getNid. A CException is not caught here.
     */
    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, slot);
    }

    public static void setSid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
