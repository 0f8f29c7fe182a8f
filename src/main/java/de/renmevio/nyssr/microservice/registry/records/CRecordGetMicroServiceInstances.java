/*
 * Defines a record type with two array slots: micro service IDs under key "1" and micro service
 * instances, as nested records, under key "2". create makes the empty record, setMicroServiceIds
 * and setMicroServiceInstances add ID_ARRAY and RECORD_ARRAY slots, and the two getters return the
 * arrays or a caller default. The arrays are stored separately, and nothing here ties an instance
 * entry to an ID entry.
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

public final class CRecordGetMicroServiceInstances implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("c5557e3e-2a2c-45c7-89b5-39d9286d317b");
	public static final String NAME = "GetMicroServiceInstances";
	public static final String DESCRIPTION = "Get the target addresses of the given Micro Service IDs. If more than one instance is registered, random instance are chosen.";

	public static final String SLOT_MICRO_SERVICE_IDS = "1";
	public static final String SLOT_MICRO_SERVICE_INSTANCES = "2";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static IId[] getMicroServiceIds(@NotNull CRecord aRecord, IId[] aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_IDS);
		// No IDs slot yet returns the default array unchanged.
		if(lSlot == null) {
			return aDefault;
		}
		return (IId[]) lSlot.getValue();
	}
	
	public static CRecord[] getMicroServiceInstances(@NotNull CRecord aRecord, CRecord[] aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_INSTANCES);
		// Missing instances slot, as on a record filled only with IDs, returns aDefault.
		if(lSlot == null) {
			return aDefault;
		}
		// Cast to CRecord[] matches the RECORD_ARRAY slot written by the setter; another array
		// type fails with ClassCastException.
		return (CRecord[]) lSlot.getValue();
	}
	
	public static void setMicroServiceIds(@NotNull CRecord aRecord, IId[] aValue) throws CException {
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_IDS, lSlot);
	}
	
	public static void setMicroServiceInstances(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
		// RECORD_ARRAY is the slot type here, unlike the ID_ARRAY used for key "1", so each
		// getter's cast matches its own slot.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_INSTANCES, lSlot);
	}

}
