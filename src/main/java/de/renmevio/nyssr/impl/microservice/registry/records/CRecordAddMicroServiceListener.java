/*
 * Describes the record used to add a micro-service listener. Slot "1" holds a micro-service ID,
 * slot "2" an int listener type and slot "3" a target address. create builds an empty record
 * tagged with ID. Each getter returns the caller's default when its slot is absent, otherwise it
 * casts the stored value. Each setter wraps the value in a slot of the matching CCommonSlotType
 * and adds it under the fixed key.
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
public final class CRecordAddMicroServiceListener implements IGeneratedRecord {

	/**
	 * Identifies this record kind; create stamps it on every new record, and the registry entry is
	 * keyed by this class.
	 */
	public static final IId ID = CIdFactory.fromObject("8bc3098f-f05d-4bd9-966d-7d8657c469f5");
	public static final String NAME = "AddMicroServiceListener";
	public static final String DESCRIPTION = "Add a micro service listener. Will get NOTIFY_MICRO_SERVICE_REGISTERED and NOTIFY_MICRO_SERVICE_DEREGISTERED notifications.";
	public static final String SLOT_MICRO_SERVICE_ID = "1";

	public static final String SLOT_LISTENER_TYPE = "2";

	public static final String SLOT_ADDRESS = "3";

	public static final String[] NAMESPACES = new String[] {};
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * aDefault is returned only when the slot is missing, so a present slot holding a null value
	 * yields null, not the default.
	 */
	public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
		if( slot == null ) {
			return aDefault;
		}
		return (CTargetAddress) slot.getValue();
	}
	public static int getListenerType(@NotNull CRecord aRecord, int aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_LISTENER_TYPE);
		if( slot == null ) {
			return aDefault;
		}
		// The Object value is unboxed through an Integer cast, so a slot holding any other type
		// throws ClassCastException, and a null value throws NullPointerException.
		return (int) slot.getValue();
	}
	public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
		if( slot == null ) {
			return aDefault;
		}
		return (IId) slot.getValue();
	}


	public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_ADDRESS, slot);
	}
	public static void setListenerType(@NotNull CRecord aRecord, int aValue) throws CException {
		// The INT slot type stores the boxed int, which is what the (int) cast in getListenerType
		// expects back.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
		aRecord.addSlot(SLOT_LISTENER_TYPE, slot);
	}
	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, slot);
	}
}
