/*
 * Defines the slot layout of the application-instance record and gives static helpers that read
 * and write each field of a CRecord. create makes an empty record tagged with ID. Each setter
 * wraps its value in a typed slot through CSlotFactoryHelper and stores it under that field's
 * numeric key. Each getter looks up the same key and casts the stored value back, returning the
 * caller's default when the slot is absent. Getter and setter agree only through the shared SLOT_
 * constants, so a key or slot type changed on one side must change on the other. The helpers keep
 * no state; the record passed in carries all data.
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
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an application instance.
 * <p>
 * This is an automatically generated class!
 */
public final class CRecordDataApplicationInstance implements IGeneratedRecord {

    /**
     * Type identifier stamped on every record built by create; CIdFactory builds it once from the
     * fixed string when the class loads.
     */
    public static final IId ID = CIdFactory.fromObject(
            "809ea605-f650-4c75-97b1-22a8c4e43ab7");

    public static final String NAME = "DataApplicationInstance";

    public static final String DESCRIPTION = "An application instance.";

    /**
     * Slot keys are short numeric strings, one per field and unique within this record; a getter
     * and its setter must use the same key, and a key shared by two fields would make them read
     * each other's value.
     */
    public static final String SLOT_APPLICATION_DESCRIPTION1 = "1";

    public static final String SLOT_APPLICATION_DESCRIPTION2 = "2";

    public static final String SLOT_APPLICATION_ICON = "3";

    public static final String SLOT_APPLICATION_ID = "4";

    public static final String SLOT_APPLICATION_NAME = "5";

    public static final String SLOT_INSTANCE_ACTIVITY_COUNTER = "6";

    public static final String SLOT_INSTANCE_ADDRESS = "7";

    public static final String SLOT_INSTANCE_ID = "8";

    public static final String SLOT_INSTANCE_NID = "9";

    public static final String SLOT_INSTANCE_NODE = "10";

    public static final String SLOT_INSTANCE_STATUS = "11";

    public static final String SLOT_INSTANCE_TIME_STARTED = "12";

    public static final String SLOT_PRESET_NAME = "13";

    public static final String SLOT_PRESET_PROPERTIES = "14";

    public static final String SLOT_REMOTE_SKIN_CLIENT_NODE = "15";

    public static final String SLOT_SESSION_TOKEN = "16";

    public static final String SLOT_USER_ID = "17";

    /**
     * Empty here, while the two notification records list SYSTEM.
     */
    public static final String[] NAMESPACES = new String[]{};

    /**
     * false marks this as a data record; the notification records set it to true.
     */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * The new record has no slots, so every getter returns its default until the matching setter
     * has run.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when no slot exists under the key; a slot whose value is null yields
     * null, and a value of another type makes the cast throw ClassCastException.
     */
    public static String getApplicationDescription1(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_DESCRIPTION1);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static String getApplicationDescription2(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_DESCRIPTION2);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static String getApplicationIcon(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_ICON);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    /**
     * The value is cast to UUID, so key 4 must have been written with a UUID, as setApplicationId
     * does.
     */
    public static UUID getApplicationId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_ID);
        return _data == null
                    ? aDefault
                    : (UUID) _data.getValue();
    }

    public static String getApplicationName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_APPLICATION_NAME);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    /**
     * The cast from Object unboxes a Long: a present slot must hold a non-null Long, for example
     * 42L stored by setInstanceActivityCounter, otherwise the cast throws; aDefault covers only a
     * missing slot.
     */
    public static long getInstanceActivityCounter(@NotNull final CRecord aRecord, final long aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_ACTIVITY_COUNTER);
        return _data == null
                    ? aDefault
                    : (long) _data.getValue();
    }

    public static CTargetAddress getInstanceAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_ADDRESS);
        return _data == null
                    ? aDefault
                    : (CTargetAddress) _data.getValue();
    }

    public static UUID getInstanceId(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_ID);
        return _data == null
                    ? aDefault
                    : (UUID) _data.getValue();
    }

    /**
     * Key 9 holds an IId, kept apart from the UUID that getInstanceId reads under key 8.
     */
    public static IId getInstanceNid(@NotNull final CRecord aRecord, final IId aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_NID);
        return _data == null
                    ? aDefault
                    : (IId) _data.getValue();
    }

    /**
     * Same CNodeAddress cast as getRemoteSkinClientNode, but read from key 10, so the two node
     * addresses never mix.
     */
    public static CNodeAddress getInstanceNode(@NotNull final CRecord aRecord, final CNodeAddress aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_NODE);
        return _data == null
                    ? aDefault
                    : (CNodeAddress) _data.getValue();
    }

    public static String getInstanceStatus(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_STATUS);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    /**
     * Expects the LocalDateTime that setInstanceTimeStarted stored in a UTC_TIMESTAMP slot.
     */
    public static LocalDateTime getInstanceTimeStarted(@NotNull final CRecord aRecord, final LocalDateTime aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE_TIME_STARTED);
        return _data == null
                    ? aDefault
                    : (LocalDateTime) _data.getValue();
    }

    public static String getPresetName(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_PRESET_NAME);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    public static CStringProperties getPresetProperties(@NotNull final CRecord aRecord, final CStringProperties aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_PRESET_PROPERTIES);
        return _data == null
                    ? aDefault
                    : (CStringProperties) _data.getValue();
    }

    public static CNodeAddress getRemoteSkinClientNode(@NotNull final CRecord aRecord, final CNodeAddress aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_REMOTE_SKIN_CLIENT_NODE);
        return _data == null
                    ? aDefault
                    : (CNodeAddress) _data.getValue();
    }

    /**
     * Key 16 is the third UUID field, beside the application id under 4 and the instance id under
     * 8; each getter reads only its own key.
     */
    public static UUID getSessionToken(@NotNull final CRecord aRecord, final UUID aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_SESSION_TOKEN);
        return _data == null
                    ? aDefault
                    : (UUID) _data.getValue();
    }

    public static String getUserId(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_USER_ID);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }

    /**
     * Builds a STRING slot from aValue, then stores it under key 1; a CException from either step
     * reaches the caller, and if the factory throws, addSlot is never reached.
     */
    public static void setApplicationDescription1(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_DESCRIPTION1, _slot);
    }

    public static void setApplicationDescription2(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_DESCRIPTION2, _slot);
    }

    public static void setApplicationIcon(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_ICON, _slot);
    }

    /**
     * The slot type must match the getter's cast: UUID here pairs with the UUID cast in
     * getApplicationId.
     */
    public static void setApplicationId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_APPLICATION_ID, _slot);
    }

    public static void setApplicationName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_APPLICATION_NAME, _slot);
    }

    /**
     * aValue is boxed to a Long for the factory, and getInstanceActivityCounter later unboxes it.
     */
    public static void setInstanceActivityCounter(@NotNull final CRecord aRecord, final long aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ACTIVITY_COUNTER, _slot);
    }

    public static void setInstanceAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ADDRESS, _slot);
    }

    public static void setInstanceId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_INSTANCE_ID, _slot);
    }

    /**
     * The ID slot type carries an IId, matching the cast in getInstanceNid.
     */
    public static void setInstanceNid(@NotNull final CRecord aRecord, final IId aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_INSTANCE_NID, _slot);
    }

    public static void setInstanceNode(@NotNull final CRecord aRecord, final CNodeAddress aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_INSTANCE_NODE, _slot);
    }

    public static void setInstanceStatus(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_INSTANCE_STATUS, _slot);
    }

    /**
     * Writes a LocalDateTime into a UTC_TIMESTAMP slot; getInstanceTimeStarted casts the value
     * back to LocalDateTime.
     */
    public static void setInstanceTimeStarted(@NotNull final CRecord aRecord, final LocalDateTime aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UTC_TIMESTAMP, aValue);
        aRecord.addSlot(SLOT_INSTANCE_TIME_STARTED, _slot);
    }

    public static void setPresetName(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PRESET_NAME, _slot);
    }

    /**
     * STRING_PROPERTIES slot type, matching the CStringProperties cast in getPresetProperties.
     */
    public static void setPresetProperties(@NotNull final CRecord aRecord, final CStringProperties aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_PRESET_PROPERTIES, _slot);
    }

    /**
     * Same NODE_ADDRESS slot type as setInstanceNode but key 15, so the two values are stored
     * under separate keys.
     */
    public static void setRemoteSkinClientNode(@NotNull final CRecord aRecord, final CNodeAddress aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
        aRecord.addSlot(SLOT_REMOTE_SKIN_CLIENT_NODE, _slot);
    }

    public static void setSessionToken(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_SESSION_TOKEN, _slot);
    }

    /**
     * The user id is stored as a STRING slot, unlike the application, instance and session
     * identifiers, which use UUID.
     */
    public static void setUserId(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_USER_ID, _slot);
    }

}
