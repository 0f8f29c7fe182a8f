/*
 * Defines a record type that pairs a message to forward with the ID of a micro service. Two slots
 * are used: key "1" holds the message as a MESSAGE slot and key "2" holds the ID as an ID slot.
 * create makes an empty record with the fixed ID, the setters add the typed slots, and the getters
 * return each value or a caller-supplied default when its slot is absent.
 */
package de.renmevio.nyssr.microservice.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordForwardToMicroServiceInstance implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("4dad52bd-3071-46d9-a79b-c5188e311131");
	public static final String NAME = "ForwardToMicroServiceInstance";
	public static final String DESCRIPTION = "Forward a Message to an instance of a given Micro Service ID. If more than one instance is registered, forward the message to a random instance.";

	public static final String SLOT_MESSAGE = "1";
	public static final String SLOT_MICRO_SERVICE_ID = "2";

	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	public static CMessage getMessage(@NotNull CRecord aRecord, CMessage aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MESSAGE);
		// Absent slot means the default is returned; the getter never creates a slot.
		if(lSlot == null) {
			return aDefault;
		}
		// Cast assumes setMessage filled this key; a different value type here throws
		// ClassCastException.
		return (CMessage) lSlot.getValue();
	}
	
	public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot lSlot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
		// A record carrying only the message still works here and yields the default ID.
		if(lSlot == null) {
			return aDefault;
		}
		return (IId) lSlot.getValue();
	}
	
	public static void setMessage(@NotNull CRecord aRecord, CMessage aValue) throws CException {
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
		aRecord.addSlot(SLOT_MESSAGE, lSlot);
	}
	
	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		// The ID goes in with slot type ID under key "2", the key getMicroServiceId reads, so both
		// must keep using SLOT_MICRO_SERVICE_ID.
		ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, lSlot);
	}

}
