package de.renmevio.nyssr.log.catcher.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 Set the log level for one or more loggers.
 */
public final class CRecordServiceSetLogLevel implements IGeneratedRecord
{
	/**
	 ID: 184d8372-6a1b-47f9-83eb-386896f3d8ad
	 */
	public static final IId ID = CIdFactory.fromObject("184d8372-6a1b-47f9-83eb-386896f3d8ad");

	/**
	 Record name: ServiceSetLogLevel
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "ServiceSetLogLevel";

	/**
	 Record description: Set the log level for one or more loggers.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Set the log level for one or more loggers.";

	/**
	 Value for slot id '2' aka Level.
	 */
	public static final String SLOT_LEVEL = "2";

	/**
	 Value for slot id '1' aka LoggerName.
	 */
	public static final String SLOT_LOGGER_NAME = "1";

	/**
	 Record-namespaces. A namespace follows a topic scheme and enables grouping for records.
	 */
	@SuppressWarnings("unused")
	public static final String[] NAMESPACES = new String[] {"SYSTEM"};

	/**
	 Is this record a nano-service record?
	 */
	@SuppressWarnings("unused")
	public static final boolean IS_NANO_SERVICE = true;

	/**
	 Create this record. Can't fail.
	 */
	public static @NotNull CRecord create()
	{
		// Each call returns a new record tagged with ID, so callers never share slot state between
		// records.
		return new CRecord(ID);
	}

	/**
	 Get the Level-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The Level-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String[] getLevel(@NotNull CRecord aRecord, @Nullable String[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_LEVEL);
		// Only a missing slot yields aDefault. A slot whose value is null returns null, and a slot
		// holding anything other than a String array throws ClassCastException.
		return lSlot == null ? aDefault : (String[])lSlot.getValue();
	}

	/**
	 Get the LoggerName-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The LoggerName-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String[] getLoggerName(@NotNull CRecord aRecord, @Nullable String[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_LOGGER_NAME);
		// The same fallback rule applies here. Logger names are read under key "1", so a record
		// whose names were stored under another key falls back to aDefault.
		return lSlot == null ? aDefault : (String[])lSlot.getValue();
	}

	/**
	 Set the Level-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setLevel(@NotNull CRecord aRecord, String[] aValue) throws CException
	{
		// The slot is typed as a string array so that the String[] cast in getLevel matches what
		// is stored here.
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		aRecord.addSlot(SLOT_LEVEL, lSlot);
	}

	/**
	 Set the LoggerName-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setLoggerName(@NotNull CRecord aRecord, String[] aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		// Stored under SLOT_LOGGER_NAME, which getLoggerName also reads, so changing the constant
		// changes both sides together.
		aRecord.addSlot(SLOT_LOGGER_NAME, lSlot);
	}
}
