/*
 * Defines a record type identified by the fixed ID that carries one target address under slot key
 * "1". create builds an empty record with that ID, setMicroServiceAddress wraps an address in a
 * TARGET_ADDRESS slot and adds it, and getMicroServiceAddress reads it back. Setter and getter
 * share the SLOT_MICRO_SERVICE_ADDRESS constant, so the getter finds an address written by the
 * setter.
 */
package de.renmevio.nyssr.microservice.registry.broadcast.records;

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

public final class CRecordBroadcastMicroServiceRegistryCreated implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("93df1c45-725d-4f57-83b8-41cc6dfdb93a");
	public static final String NAME = "BroadcastMicroServiceRegistryCreated";
	public static final String DESCRIPTION = "Broadcast Message to announce the existence of a new MicroService Registry.";

	public static final String SLOT_MICRO_SERVICE_ADDRESS = "1";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CTargetAddress getMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_ADDRESS);
		// A record with no slot under this key, such as one fresh from create, returns the
		// caller's default, which may itself be null.
		if(lSlot == null) {
			return aDefault;
		}
		// The cast relies on the slot having been filled by the setter; any other value type
		// stored under key "1" throws ClassCastException here.
		return (CTargetAddress) lSlot.getValue();
	}
	
	public static void setMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ADDRESS, lSlot);
	}

}
