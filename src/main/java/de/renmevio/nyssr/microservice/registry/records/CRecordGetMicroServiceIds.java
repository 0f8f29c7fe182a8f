/*
 * Defines a record type holding an array of micro service IDs under the single slot key "90005".
 * create builds the empty record, setMicroServiceIds stores the array as an ID_ARRAY slot, and
 * getMicroServiceIds returns the stored array or the caller's default.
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

public final class CRecordGetMicroServiceIds implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("8035c42e-2996-4b43-8b90-136298ede09d");
	public static final String NAME = "GetMicroServiceIds";
	public static final String DESCRIPTION = "Get the IDs of the registered Micro Services.";

	public static final String SLOT_MICRO_SERVICE_IDS = "90005";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static IId[] getMicroServiceIds(@NotNull CRecord aRecord, IId[] aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_IDS);
		// Before setMicroServiceIds has run, no slot exists and the default array, possibly null,
		// is returned.
		if(lSlot == null) {
			return aDefault;
		}
		// The slot value is cast straight to IId[]; an array stored with another element type
		// throws ClassCastException.
		return (IId[]) lSlot.getValue();
	}
	
	public static void setMicroServiceIds(@NotNull CRecord aRecord, IId[] aValue) throws CException {
		// Uses the ID_ARRAY slot type so that the getter's IId[] cast matches what is stored.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_IDS, lSlot);
	}

}
