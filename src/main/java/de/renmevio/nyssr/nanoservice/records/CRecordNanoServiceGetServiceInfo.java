/*
 * Defines the record type for nano-service details: whether a service exists, its name, the last
 * trigger message, its observer addresses, and its nid and sid. Each field is a typed slot on a
 * plain CRecord made by create. Setters write one slot per key, and getters read it back or return
 * the supplied default. All six slots are optional at this level, since nothing here requires any
 * of them to be present.
 */
package de.renmevio.nyssr.nanoservice.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNanoServiceGetServiceInfo
    implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("850a6167-794b-414c-a566-dff1db2073db");
    public static final String NAME = "NanoServiceGetServiceInfo";
    public static final String DESCRIPTION = "Get nano service details.";
    public static final String SLOT_EXIST = "exist";
    /**
     * Short key "lt" for the last trigger; only the literals in the getter and setter tie it to
     * this constant.
     */
    public static final String SLOT_LAST_TRIGGER = "lt";
    public static final String SLOT_NAME = "name";
    public static final String SLOT_NID = "nid";
    /**
     * Here "obs" holds an array of addresses, whereas the add-observer records use the same key
     * for a single address.
     */
    public static final String SLOT_OBSERVERS = "obs";
    public static final String SLOT_SID = "sid";
    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static boolean getExist(
        @NotNull CRecord aRecord,
        boolean aDefault
    ) {
        // A missing "exist" slot returns aDefault, not false. For example, setExist(r, false)
        // followed by getExist(r, true) gives false, because the slot is present. The stored value
        // is unboxed, so it must be a non-null Boolean.
        ISlot slot = aRecord.getSlot("exist");
        if (null != slot) {
            return ((Boolean)slot.getValue()).booleanValue();
        }
        return aDefault;
    }

    public static CMessage getLastTrigger(
        @NotNull CRecord aRecord,
        CMessage aDefault
    ) {
        ISlot slot = aRecord.getSlot("lt");
        if (null != slot) {
            return (CMessage)slot.getValue();
        }
        return aDefault;
    }

    public static String getName(
        @NotNull CRecord aRecord,
        String aDefault
    ) {
        ISlot slot = aRecord.getSlot("name");
        if (null != slot) {
            return (String)slot.getValue();
        }
        return aDefault;
    }

    public static IId getNid(
        @NotNull CRecord aRecord,
        IId aDefault
    ) {
        ISlot slot = aRecord.getSlot("nid");
        if (null != slot) {
            return (IId)slot.getValue();
        }
        return aDefault;
    }

    public static CTargetAddress[] getObservers(
        @NotNull CRecord aRecord,
        CTargetAddress[] aDefault
    ) {
        ISlot slot = aRecord.getSlot("obs");
        if (null != slot) {
            // Cast to CTargetAddress[] to match the TARGET_ADDRESS_ARRAY type that setObservers
            // uses.
            return (CTargetAddress[])slot.getValue();
        }
        return aDefault;
    }

    public static IId getSid(
        @NotNull CRecord aRecord,
        IId aDefault
    ) {
        ISlot slot = aRecord.getSlot("sid");
        if (null != slot) {
            return (IId)slot.getValue();
        }
        return aDefault;
    }

    public static void setExist(
        @NotNull CRecord aRecord,
        boolean aValue
    ) throws CException {
        // The primitive is boxed with Boolean.valueOf so the slot factory receives an object, the
        // same form getExist unboxes again.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, Boolean.valueOf(aValue));
        aRecord.addSlot("exist", slot);
    }

    public static void setLastTrigger(
        @NotNull CRecord aRecord,
        CMessage aValue
    ) throws CException {
        // MESSAGE slot type, matching the CMessage cast in getLastTrigger.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot("lt", slot);
    }

    public static void setName(
        @NotNull CRecord aRecord,
        String aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot("name", slot);
    }

    public static void setNid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("nid", slot);
    }

    public static void setObservers(
        @NotNull CRecord aRecord,
        CTargetAddress[] aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS_ARRAY, aValue);
        aRecord.addSlot("obs", slot);
    }

    public static void setSid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("sid", slot);
    }
}
