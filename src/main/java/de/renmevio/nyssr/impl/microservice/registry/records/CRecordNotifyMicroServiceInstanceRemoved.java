/*
 * Describes the notification that one micro-service instance was removed. Slot "1" holds only the
 * micro-service ID, slot "2" the instance ID and slot "3" a target address. create gives an empty
 * record tagged with ID. Getters return the caller's default when a slot is absent. Setters add
 * typed slots under the fixed keys. The layout mirrors the instance-added record except that slot
 * "1" is an ID rather than a full record.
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
public final class CRecordNotifyMicroServiceInstanceRemoved implements IGeneratedRecord {

	/**
	 * Receivers tell added from removed notices by this ID, since their slot keys overlap.
	 */
	public static final IId ID = CIdFactory.fromObject("39ca42be-74a2-4aa9-b495-cb878a624d49");
	public static final String NAME = "NotifyMicroServiceInstanceRemoved";
	public static final String DESCRIPTION = "From one MicroService to another one: Notification that a single Micro Service instance has been removed.";
	public static final String SLOT_MICRO_SERVICE_ID = "1";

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
	 * Both ID getters cast to IId, so swapping keys "1" and "2" would silently exchange
	 * micro-service and instance IDs rather than fail.
	 */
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
	public static void setInstanceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_INSTANCE_ID, slot);
	}
	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		// Both ID setters use slot type ID; only the key tells the two values apart.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, slot);
	}
}
