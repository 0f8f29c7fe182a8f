/*
 * Describes the request to remove one micro service instance, built from two id slots on a
 * CRecord. The micro service id goes under "1" and the instance id under "2". create() tags a new
 * record with ID, and each getter or setter pair reads or writes one slot. A getter returns the
 * caller's default when its slot was never set.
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

/**
 * This is a generated record.
 */
public final class CRecordRemoveMicroServiceInstance implements IGeneratedRecord
{
	public static final IId ID = CIdFactory.fromObject("faf04666-44a8-418f-91d6-3c78eb35cbfc");
	public static final String NAME = "RemoveMicroServiceInstance";
	public static final String DESCRIPTION = "Remove a single Micro Service Instance.";
	public static final String SLOT_MICRO_SERVICE_ID = "1";
	public static final String SLOT_MICRO_SERVICE_INSTANCE_ID = "2";
	public static final String[] NAMESPACES = {"SYSTEM"};
	public static final boolean IS_NANO_SERVICE = true;

	@NotNull public static CRecord create()
	{
		return new CRecord(ID);
	}

	/**
	 * A missing slot yields aDefault, but a slot holding something other than an IId throws
	 * ClassCastException at the cast.
	 */
	public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
		if (slot == null)
			return aDefault;
		return (IId)slot.getValue();
	}

	/**
	 * Example: a record on which only setMicroServiceId was called returns the supplied default
	 * here, because key "2" has no slot.
	 */
	public static IId getMicroServiceInstanceId(@NotNull CRecord aRecord, IId aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_INSTANCE_ID);
		if (slot == null)
			return aDefault;
		return (IId)slot.getValue();
	}

	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.ID,
			aValue
		);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, slot);
	}

	/**
	 * Both setters use the ID slot type, which matches the IId casts in the two getters, and
	 * addSlot runs only after the slot is built.
	 */
	public static void setMicroServiceInstanceId(@NotNull CRecord aRecord, IId aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.ID,
			aValue
		);
		aRecord.addSlot(SLOT_MICRO_SERVICE_INSTANCE_ID, slot);
	}
}
