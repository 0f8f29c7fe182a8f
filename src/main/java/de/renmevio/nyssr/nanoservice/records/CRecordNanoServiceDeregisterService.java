/*
 * Defines the record type for deregistering a nano service, carrying just two ids, nid and sid,
 * each in an ID slot. Callers build it with create and the setters. The getters return the stored
 * id, or the caller's default when that slot was never set.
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

public final class CRecordNanoServiceDeregisterService
    implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("6cbace34-9a68-475e-a15a-63dfe1fb14e7");
    public static final String NAME = "NanoServiceDeregisterService";
    public static final String DESCRIPTION = "Deregister a nano service.";
    public static final String SLOT_NID = "nid";
    public static final String SLOT_SID = "sid";
    public static final String[] NAMESPACES = { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static IId getNid(
        @NotNull CRecord aRecord,
        IId aDefault
    ) {
        // No slot means aDefault; otherwise the value is cast to IId unchecked, matching the ID
        // type used by setNid.
        ISlot slot = aRecord.getSlot("nid");
        if (null != slot) {
            return (IId)slot.getValue();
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

    public static void setNid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("nid", slot);
    }

    public static void setSid(
        @NotNull CRecord aRecord,
        IId aValue
    ) throws CException {
        // Stored under "sid", the same literal getSid reads, so keep both in step with SLOT_SID.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot("sid", slot);
    }
}
