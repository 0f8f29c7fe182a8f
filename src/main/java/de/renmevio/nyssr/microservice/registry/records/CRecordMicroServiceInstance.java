/*
 * Defines the micro service instance record as static helpers over a generic CRecord. create()
 * makes an empty record tagged with ID. Each setter wraps a typed value in a slot under a fixed
 * string key, and the matching getter reads that key back, casting to the expected type or
 * returning the caller's default when the slot is absent. The class holds no state of its own, so
 * all data lives in the record passed in.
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

import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;

/**
 * This is a generated record.
 */
public final class CRecordMicroServiceInstance implements IGeneratedRecord
{
	/**
	 * create() passes this ID to the CRecord constructor, so every record built here carries it as
	 * its type identifier.
	 */
	public static final IId ID = CIdFactory.fromObject("116d6164-0769-4774-92d6-258b0807163a");
	public static final String NAME = "MicroServiceInstance";
	public static final String DESCRIPTION = "A micro service instance.";
	/**
	 * Slot keys are short numeric strings, and getter and setter for a field must use the same
	 * constant: "1" is the service id, "2" the instance id, "3" the address and "4" the time
	 * added.
	 */
	public static final String SLOT_MICRO_SERVICE_ADDRESS = "3";
	public static final String SLOT_MICRO_SERVICE_ID = "1";
	public static final String SLOT_MICRO_SERVICE_INSTANCE_ID = "2";
	public static final String SLOT_TIME_ADDED = "4";
	public static final String[] NAMESPACES = {};
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull public static CRecord create()
	{
		return new CRecord(ID);
	}

	/**
	 * Falls back to aDefault only when getSlot returns null; a present slot is cast, so a
	 * non-address value under key "3" throws ClassCastException instead of returning the default.
	 */
	public static CTargetAddress getMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ADDRESS);
		if (slot == null)
			return aDefault;
		return (CTargetAddress)slot.getValue();
	}

	public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
		if (slot == null)
			return aDefault;
		return (IId)slot.getValue();
	}

	public static IId getMicroServiceInstanceId(@NotNull CRecord aRecord, IId aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_INSTANCE_ID);
		if (slot == null)
			return aDefault;
		return (IId)slot.getValue();
	}

	/**
	 * Example: for a fresh record from create() with no setTimeAdded call, passing a default time
	 * returns that default unchanged.
	 */
	public static ZonedDateTime getTimeAdded(@NotNull CRecord aRecord, ZonedDateTime aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_TIME_ADDED);
		if (slot == null)
			return aDefault;
		return (ZonedDateTime)slot.getValue();
	}

	/**
	 * The slot is built before addSlot runs, so if CSlotFactoryHelper throws CException the record
	 * is left without a new address slot.
	 */
	public static void setMicroServiceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.TARGET_ADDRESS,
			aValue
		);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ADDRESS, slot);
	}

	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.ID,
			aValue
		);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, slot);
	}

	public static void setMicroServiceInstanceId(@NotNull CRecord aRecord, IId aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.ID,
			aValue
		);
		aRecord.addSlot(SLOT_MICRO_SERVICE_INSTANCE_ID, slot);
	}

	/**
	 * The ZONED_DATE_TIME slot type must agree with the ZonedDateTime cast in getTimeAdded, or
	 * reading the field back fails.
	 */
	public static void setTimeAdded(@NotNull CRecord aRecord, ZonedDateTime aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.fromObject(
			CCommonSlotType.ZONED_DATE_TIME,
			aValue
		);
		aRecord.addSlot(SLOT_TIME_ADDED, slot);
	}
}
