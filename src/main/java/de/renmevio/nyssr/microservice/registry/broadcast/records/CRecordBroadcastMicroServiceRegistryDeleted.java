/*
 * Defines a record type, distinct from the created broadcast by its own ID and name, with the same
 * single target-address slot under key "1". create starts an empty record, setMicroServiceAddress
 * stores the address as a TARGET_ADDRESS slot, and getMicroServiceAddress returns it or a default.
 * Because both classes use key "1", the accessor pair only tells them apart by the record ID given
 * to create.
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

public final class CRecordBroadcastMicroServiceRegistryDeleted implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("3ffef98e-c241-4949-91ec-6436661301b8");
	public static final String NAME = "BroadcastMicroServiceRegistryDeleted";
	public static final String DESCRIPTION = "Broadcast Message to announce the removal of a MicroService Registry.";

	public static final String SLOT_MICRO_SERVICE_ADDRESS = "1";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CTargetAddress getMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_ADDRESS);
		// No slot yet, for example before setMicroServiceAddress was called, means the supplied
		// default is returned unchanged.
		if(lSlot == null) {
			return aDefault;
		}
		// A value under this key that is not a CTargetAddress fails the cast with
		// ClassCastException rather than falling back to the default.
		return (CTargetAddress) lSlot.getValue();
	}
	
	public static void setMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ADDRESS, lSlot);
	}

}
