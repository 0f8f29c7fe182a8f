/*
 * Defines the record type that asks for an application instance to be stopped and deleted, with
 * static helpers to create it and to get or set its instance id, session token and shutdown mode.
 * Getters return the caller's default only when a slot key is absent. Setters wrap the values in
 * UUID or STRING slots before adding them to the record.
 */
package de.renmevio.nyssr.app.records;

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
 * Stop and delete an Application Instance. Direction: Public --> App Instance Registry
 */
@SuppressWarnings("unused")
public final class CRecordAppStopApplication implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("9d7edd19-145e-4345-b893-7eaf34a3f4e9");
    public static final String NAME = "AppStopApplication";
    public static final String DESCRIPTION =
            "Stop and delete an Application Instance. Direction: Public --> App Instance Registry";

    /**
     * The instance id uses key "1" here, whereas the run-application record stores it under "100",
     * so each record must be accessed through its own constants.
     */
    public static final String SLOT_INSTANCE_ID = "1";
    public static final String SLOT_SESSION_TOKEN = "3";
    public static final String SLOT_SHUTDOWN_MODE = "2";

    public static final String[] NAMESPACES = new String[] { "SYSTEM" };
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static UUID getInstanceId(@NotNull CRecord aRecord, UUID aDefault) {
        var tmp = aRecord.getSlot(SLOT_INSTANCE_ID);
        return tmp == null ? aDefault : (UUID) tmp.getValue();
    }

    public static UUID getSessionToken(@NotNull CRecord aRecord, UUID aDefault) {
        var tmp = aRecord.getSlot(SLOT_SESSION_TOKEN);
        return tmp == null ? aDefault : (UUID) tmp.getValue();
    }

    /**
     * The shutdown mode is a free string; this class enforces no set of allowed values, and an
     * absent slot yields aDefault.
     */
    public static String getShutdownMode(@NotNull CRecord aRecord, String aDefault) {
        var tmp = aRecord.getSlot(SLOT_SHUTDOWN_MODE);
        return tmp == null ? aDefault : (String) tmp.getValue();
    }

    public static void setInstanceId(@NotNull CRecord aRecord, UUID aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ID, tmp);
    }

    public static void setSessionToken(@NotNull CRecord aRecord, UUID aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_SESSION_TOKEN, tmp);
    }

    public static void setShutdownMode(@NotNull CRecord aRecord, String aValue) throws CException {
        final var tmp = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_SHUTDOWN_MODE, tmp);
    }
}
