/*
 * Describes the request to register a micro service, again as static helpers over a CRecord.
 * create() tags a new record with ID, and paired get and set methods handle three slots: a target
 * address, an instance id and a nested record holding the micro service itself. Getters return the
 * caller's default when a slot is missing. Setters wrap the value in a typed slot before adding
 * it.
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

/**
 * This is a generated record.
 */
public final class CRecordRegisterMicroService implements IGeneratedRecord
{
	public static final IId ID = CIdFactory.fromObject("be46c53e-e544-4e76-8c44-01f8c144254c");
	public static final String NAME = "RegisterMicroService";
	public static final String DESCRIPTION = "Register a Micro Service.";
	/**
	 * These keys reuse the numbers of CRecordMicroServiceInstance, but here "1" holds a nested
	 * record rather than an id, so keys mean nothing outside their own record type.
	 */
	public static final String SLOT_ADDRESS = "3";
	public static final String SLOT_INSTANCE_ID = "2";
	public static final String SLOT_MICRO_SERVICE = "1";
	/**
	 * Unlike CRecordMicroServiceInstance, whose list is empty, this record lists the "SYSTEM"
	 * namespace.
	 */
	public static final String[] NAMESPACES = {"SYSTEM"};
	public static final boolean IS_NANO_SERVICE = true;

	@NotNull public static CRecord create()
	{
		return new CRecord(ID);
	}

	public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
		if (slot == null)
			return aDefault;
		return (CTargetAddress)slot.getValue();
	}

	public static IId getInstanceId(@NotNull CRecord aRecord, IId aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_INSTANCE_ID);
		if (slot == null)
			return aDefault;
		return (IId)slot.getValue();
	}

	/**
	 * Returns the nested CRecord exactly as stored in the slot, so the caller reads its fields
	 * with that record type's own helpers.
	 */
	public static CRecord getMicroService(@NotNull CRecord aRecord, CRecord aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE);
		if (slot == null)
			return aDefault;
		return (CRecord)slot.getValue();
	}

	public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.TARGET_ADDRESS,
			aValue
		);
		aRecord.addSlot(SLOT_ADDRESS, slot);
	}

	public static void setInstanceId(@NotNull CRecord aRecord, IId aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.ID,
			aValue
		);
		aRecord.addSlot(SLOT_INSTANCE_ID, slot);
	}

	/**
	 * The RECORD slot type matches the CRecord cast in getMicroService, and a CException from slot
	 * creation stops before addSlot touches aRecord.
	 */
	public static void setMicroService(@NotNull CRecord aRecord, CRecord aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.RECORD,
			aValue
		);
		aRecord.addSlot(SLOT_MICRO_SERVICE, slot);
	}
}
