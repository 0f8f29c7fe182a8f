/*
 * Describes the record for requesting an update of registered micro services. It carries two
 * record arrays: micro services under slot "1" and instances under slot "2". There is no ID or
 * address slot. create returns an empty record tagged with ID. Getters return the stored array or
 * the caller's default when the slot is absent. Setters store arrays with the RECORD_ARRAY slot
 * type.
 */
package de.renmevio.nyssr.impl.microservice.registry.records;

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
public final class CRecordRequestMicroServiceUpdate implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("7198222b-bf3b-43f6-b1f4-3a35413280fc");
	public static final String NAME = "RequestMicroServiceUpdate";
	public static final String DESCRIPTION = "From one MicroService to another one: Request an update of all registered Micro Services.";
	public static final String SLOT_MICRO_SERVICES = "1";

	public static final String SLOT_INSTANCES = "2";

	public static final String[] NAMESPACES = new String[] {};
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * The default is returned only when the slot is missing, so callers can tell "not sent"
	 * (default) from an explicitly stored empty array.
	 */
	public static CRecord[] getInstances(@NotNull CRecord aRecord, CRecord[] aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_INSTANCES);
		if( slot == null ) {
			return aDefault;
		}
		// The stored value is cast as a whole to CRecord[], so a slot written with a different
		// slot type throws ClassCastException here.
		return (CRecord[]) slot.getValue();
	}
	public static CRecord[] getMicroServices(@NotNull CRecord aRecord, CRecord[] aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICES);
		if( slot == null ) {
			return aDefault;
		}
		return (CRecord[]) slot.getValue();
	}


	public static void setInstances(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
		// Both slots use RECORD_ARRAY, so only the key separates instances from micro services;
		// passing the wrong setter is not caught.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
		aRecord.addSlot(SLOT_INSTANCES, slot);
	}
	public static void setMicroServices(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICES, slot);
	}
}
