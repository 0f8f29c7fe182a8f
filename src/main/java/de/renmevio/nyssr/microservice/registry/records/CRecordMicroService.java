/*
 * Defines a record type with three slots: an ID under key "1", a description string under key "2"
 * and an array of nested records under key "3". create makes the empty record, each setter adds
 * its typed slot (ID, STRING, RECORD_ARRAY), and each getter returns its value or a caller
 * default. Unlike the other records in this package, NAMESPACES is empty and IS_NANO_SERVICE is
 * false.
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

public final class CRecordMicroService implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("62e0f5e4-4410-4308-ae2d-f69e6ac05481");
	public static final String NAME = "MicroService";
	public static final String DESCRIPTION = "A microservice.";

	public static final String SLOT_API = "3";
	public static final String SLOT_DESCRIPTION = "2";
	public static final String SLOT_ID = "1";

	public static final String[] NAMESPACES = {  };
	public static final boolean IS_NANO_SERVICE = false;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CRecord[] getApi(@NotNull CRecord aRecord, CRecord[] aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_API);
		// No API slot returns the default; the ID and description may still be set.
		if(lSlot == null) {
			return aDefault;
		}
		// Cast to CRecord[] matches the RECORD_ARRAY slot written by setApi; other value types
		// throw ClassCastException.
		return (CRecord[]) lSlot.getValue();
	}
	
	public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_DESCRIPTION);
		// Absent description returns aDefault rather than an empty string.
		if(lSlot == null) {
			return aDefault;
		}
		// A non-String value under key "2" fails this cast with ClassCastException.
		return (String) lSlot.getValue();
	}
	
	public static IId getId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_ID);
		// An ID slot that was never set yields the default ID.
		if(lSlot == null) {
			return aDefault;
		}
		return (IId) lSlot.getValue();
	}
	
	public static void setApi(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
		// Key "3" with slot type RECORD_ARRAY, paired with getApi's read and cast.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
		aRecord.addSlot(SLOT_API, lSlot);
	}
	
	public static void setDescription(@NotNull CRecord aRecord, String aValue) throws CException {
		// The description is stored as a STRING slot under key "2", the key getDescription reads.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_DESCRIPTION, lSlot);
	}
	
	public static void setId(@NotNull CRecord aRecord, IId aValue) throws CException {
		// Stored as an ID slot under key "1" so that getId's IId cast matches.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_ID, lSlot);
	}

}
