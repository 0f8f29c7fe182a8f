/*
 * Static accessors for the record that asks for a target to be deregistered, carrying a namespace
 * ID under nid and a target ID under tid. create starts an empty CRecord with this class's ID. The
 * setters add ID-typed slots, and the getters read them back, falling back to the caller's default
 * when a slot is absent.
 */
package de.renmevio.nyssr.target.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import org.jetbrains.annotations.NotNull;

public final class CRecordDeregisterTarget implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("33f72955-04bb-44e1-8da7-ec660de91244");
    public static final String NAME = "DeregisterTarget";
    public static final String DESCRIPTION = "Deregister a target asynchronously.";
    public static final String[] NAMESPACES = {
            "SYSTEM"
    };
    public static final boolean IS_NANO_SERVICE = true;
    public static final String SLOT_NAMESPACE_ID = "nid";
    public static final String SLOT_TARGET_ID = "tid";

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * A missing slot yields aDefault; a present one is cast to IId.
     */
    public static IId getNamespaceId(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_NAMESPACE_ID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    public static IId getTargetId(@NotNull CRecord aRecord, IId aDefault) {
        var slot = aRecord.getSlot(SLOT_TARGET_ID);
        if (slot == null) return aDefault;
        return (IId) slot.getValue();
    }

    /**
     * Both setters build the slot with CCommonSlotType.ID, which is the type the getters cast back
     * to IId.
     */
    public static void setNamespaceId(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NAMESPACE_ID, slot);
    }

    public static void setTargetId(@NotNull CRecord aRecord, IId aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_TARGET_ID, slot);
    }
}
