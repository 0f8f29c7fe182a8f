/*
 * Defines a record type that holds an array of nested records under the single slot key "90003".
 * create makes the empty record, setMicroServices stores the array as a RECORD_ARRAY slot, and
 * getMicroServices returns it or the supplied default.
 */
package de.renmevio.nyssr.microservice.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordGetMicroServices implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("5f7e230e-cc3e-4860-b2d1-f1dba272e85b");
	public static final String NAME = "GetMicroServices";
	public static final String DESCRIPTION = "Get the registered Micro Services.";

	public static final String SLOT_MICRO_SERVICES = "90003";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CRecord[] getMicroServices(@NotNull CRecord aRecord, CRecord[] aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICES);
		// A record with no such slot returns the caller's default, which can be null or an empty
		// array as the caller chooses.
		if(lSlot == null) {
			return aDefault;
		}
		// Cast assumes the RECORD_ARRAY value stored by setMicroServices; a different value type
		// throws ClassCastException.
		return (CRecord[]) lSlot.getValue();
	}
	
	public static void setMicroServices(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICES, lSlot);
	}

}
