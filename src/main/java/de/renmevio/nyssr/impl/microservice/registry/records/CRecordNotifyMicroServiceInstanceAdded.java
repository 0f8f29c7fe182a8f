/*
 * Describes the notification that a micro-service instance was registered. Slot "1" holds a nested
 * record describing the micro service, slot "2" the instance ID and slot "3" a target address.
 * create returns an empty record tagged with ID. Getters fall back to the caller's default only
 * when the slot is missing. Setters wrap each value in the slot type that the matching getter's
 * cast expects.
 */
package de.renmevio.nyssr.impl.microservice.registry.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public final class CRecordNotifyMicroServiceInstanceAdded implements IGeneratedRecord {

	/**
	 * Distinguishes this notification from the removal one, which shares slot keys "2" and "3" but
	 * has a different ID.
	 */
	public static final IId ID = CIdFactory.fromObject("63c0a8fd-282c-430f-ac29-c27aa00979a0");
	public static final String NAME = "NotifyMicroServiceInstanceAdded";
	public static final String DESCRIPTION = "From one MicroService to another one: Notification that a Micro Services instance has been registered.";
	public static final String SLOT_MICRO_SERVICE = "1";

	public static final String SLOT_INSTANCE_ID = "2";

	public static final String SLOT_ADDRESS = "3";

	public static final String[] NAMESPACES = new String[] {};
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
		if( slot == null ) {
			return aDefault;
		}
		return (CTargetAddress) slot.getValue();
	}
	public static IId getInstanceId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_INSTANCE_ID);
		if( slot == null ) {
			return aDefault;
		}
		return (IId) slot.getValue();
	}
	/**
	 * Unlike the removal notification, slot "1" here carries a whole record rather than an ID, so
	 * the cast is to CRecord.
	 */
	public static CRecord getMicroService(@NotNull CRecord aRecord, CRecord aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE);
		if( slot == null ) {
			return aDefault;
		}
		// A slot under key "1" holding another type, such as an ID written by other code, fails
		// this cast with ClassCastException.
		return (CRecord) slot.getValue();
	}


	public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_ADDRESS, slot);
	}
	public static void setInstanceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_INSTANCE_ID, slot);
	}
	public static void setMicroService(@NotNull CRecord aRecord, CRecord aValue) throws CException {
		// RECORD is the slot type paired with the CRecord cast in getMicroService; using ID here
		// would break that read.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE, slot);
	}
}
