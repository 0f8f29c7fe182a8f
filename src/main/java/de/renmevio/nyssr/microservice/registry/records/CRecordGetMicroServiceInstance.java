/*
 * Defines a record type with a micro service ID under key "1" and an owner target address under
 * key "2". create makes the empty record, setMicroServiceId and setOwner add ID and TARGET_ADDRESS
 * slots, and the matching getters return those values or a default. The two slots are independent:
 * either may be set without the other, and a getter for an unset one just yields its default.
 */
package de.renmevio.nyssr.microservice.registry.records;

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

public final class CRecordGetMicroServiceInstance implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("ddadb3e0-98b9-4e59-849d-369b079cbc1d");
	public static final String NAME = "GetMicroServiceInstance";
	public static final String DESCRIPTION = "Get the target address of the given Micro Service ID. If more than one instance is registered, a random instance is chosen.";

	public static final String SLOT_MICRO_SERVICE_ID = "1";
	public static final String SLOT_OWNER = "2";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
		// Missing slot returns the default rather than throwing, so callers choose the fallback
		// ID.
		if(lSlot == null) {
			return aDefault;
		}
		return (IId) lSlot.getValue();
	}
	
	public static CTargetAddress getOwner(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_OWNER);
		// An owner slot that was never set yields aDefault; a record holding only the ID still
		// reads here.
		if(lSlot == null) {
			return aDefault;
		}
		// The cast expects the TARGET_ADDRESS value written by setOwner; another type under key
		// "2" throws ClassCastException.
		return (CTargetAddress) lSlot.getValue();
	}
	
	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, lSlot);
	}
	
	public static void setOwner(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		// Stored under SLOT_OWNER, the key getOwner reads, with slot type TARGET_ADDRESS to match
		// its cast.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_OWNER, lSlot);
	}

}
