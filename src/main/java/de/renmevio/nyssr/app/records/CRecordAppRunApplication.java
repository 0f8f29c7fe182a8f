/*
 * Defines the record type that asks for an application instance to be created and started, with
 * static helpers to build it and to read and write six typed slots. Each getter looks up its slot
 * key and falls back to the caller's default when the slot is missing. Each setter wraps the value
 * in a slot of a fixed common type and adds it under that key. The slot type in a setter has to
 * match the cast in the matching getter, for example TARGET_ADDRESS with CTargetAddress.
 */
package de.renmevio.nyssr.app.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Create and start an Application Instance. This service is provided by the application registry. Direction: Public -->
 * App Instance Registry
 */
@SuppressWarnings("unused")
public final class CRecordAppRunApplication implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("63718686-bc2d-458e-93df-c38c3bd06f1d");
    public static final String NAME = "AppRunApplication";
    public static final String DESCRIPTION =
            "Create and start an Application Instance. This service is provided by the application registry. Direction: Public --> App Instance Registry";

    /**
     * Keys "100" to "102" sit apart from "1" to "3", but they are only lookup strings, so their
     * numeric order has no meaning in this class.
     */
    public static final String SLOT_INSTANCE_ADDRESS = "102";
    public static final String SLOT_INSTANCE_ID = "100";
    public static final String SLOT_NAMESPACE = "101";
    public static final String SLOT_PRESET_NAME = "1";
    public static final String SLOT_REMOTE_SKIN_CLIENT = "2";
    public static final String SLOT_SESSION_TOKEN = "3";

    public static final String[] NAMESPACES = new String[] { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * The stored value is cast without a check, so a slot under "102" whose value is not a
     * CTargetAddress raises ClassCastException instead of returning aDefault.
     */
    public static CTargetAddress getInstanceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
        var tmp = aRecord.getSlot(SLOT_INSTANCE_ADDRESS);
        return tmp == null ? aDefault : (CTargetAddress) tmp.getValue();
    }

    /**
     * Instance id and session token are both UUIDs under different keys ("100" and "3"), so
     * swapping the key constants would still compile and would read the wrong value.
     */
    public static UUID getInstanceId(@NotNull CRecord aRecord, UUID aDefault) {
        var tmp = aRecord.getSlot(SLOT_INSTANCE_ID);
        return tmp == null ? aDefault : (UUID) tmp.getValue();
    }

    public static IId getNamespace(@NotNull CRecord aRecord, IId aDefault) {
        var tmp = aRecord.getSlot(SLOT_NAMESPACE);
        return tmp == null ? aDefault : (IId) tmp.getValue();
    }

    public static String getPresetName(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_PRESET_NAME);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static CNodeAddress getRemoteSkinClient(@NotNull CRecord aRecord, CNodeAddress aDefault) {
        var tmp = aRecord.getSlot(SLOT_REMOTE_SKIN_CLIENT);
        return tmp == null ? aDefault : (CNodeAddress) tmp.getValue();
    }

    public static UUID getSessionToken(@NotNull CRecord aRecord, UUID aDefault) {
        var tmp = aRecord.getSlot(SLOT_SESSION_TOKEN);
        return tmp == null ? aDefault : (UUID) tmp.getValue();
    }

    /**
     * Setters pass on any CException from building or adding the slot, so if one setter in a
     * sequence fails, the slots added by the earlier setters stay in the record.
     */
    public static void setInstanceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ADDRESS, tmp);
    }

    public static void setInstanceId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ID, tmp);
    }

    public static void setNamespace(@NotNull CRecord aRecord, IId aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NAMESPACE, tmp);
    }

    public static void setPresetName(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PRESET_NAME, tmp);
    }

    public static void setRemoteSkinClient(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_REMOTE_SKIN_CLIENT, tmp);
    }

    public static void setSessionToken(@NotNull CRecord aRecord, UUID aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_SESSION_TOKEN, tmp);
    }
}
