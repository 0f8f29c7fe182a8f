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
 Update for log variables, like encoder pattern, known logger names etc.
 */
public final class CRecordUpdateLogVars implements IGeneratedRecord
{
	/**
	 ID: c14853d5-db30-407d-9ccb-f2079354f45f
	 */
	public static final IId ID = CIdFactory.fromObject("c14853d5-db30-407d-9ccb-f2079354f45f");

	/**
	 Record name: UpdateLogVars
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "UpdateLogVars";

	/**
	 Record description: Update for log variables, like encoder pattern, known logger names etc.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Update for log variables, like encoder pattern, known logger names etc.";

	/**
	 Value for slot id '2' aka KnownLevels.
	 */
	public static final String SLOT_KNOWN_LEVELS = "2";

	/**
	 Value for slot id '4' aka LoggerLevel.
	 */
	public static final String SLOT_LOGGER_LEVEL = "4";

	/**
	 Value for slot id '3' aka LoggerNames.
	 */
	public static final String SLOT_LOGGER_NAMES = "3";

	/**
	 Value for slot id '1' aka pattern.
	 */
	public static final String SLOT_PATTERN = "1";

	/**
	 Record-namespaces. A namespace follows a topic scheme and enables grouping for records.
	 */
	@SuppressWarnings("unused")
	public static final String[] NAMESPACES = new String[] {};

	/**
	 Is this record a nano-service record?
	 */
	@SuppressWarnings("unused")
	public static final boolean IS_NANO_SERVICE = false;

	/**
	 Create this record. Can't fail.
	 */
	public static @NotNull CRecord create()
	{
		// Each call returns a new record tagged with ID. All four slots are optional and are set
		// through the setters below.
		return new CRecord(ID);
	}

	/**
	 Get the KnownLevels-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The KnownLevels-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String[] getKnownLevels(@NotNull CRecord aRecord, @Nullable String[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_KNOWN_LEVELS);
		// Returns aDefault only when the slot is absent. A present slot with a null value returns
		// null, and a non-array value throws ClassCastException.
		return lSlot == null ? aDefault : (String[])lSlot.getValue();
	}

	/**
	 Get the LoggerLevel-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The LoggerLevel-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String[] getLoggerLevel(@NotNull CRecord aRecord, @Nullable String[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_LOGGER_LEVEL);
		// LoggerLevel uses key "4" and LoggerNames uses "3". Because the keys differ, each array
		// is looked up separately.
		return lSlot == null ? aDefault : (String[])lSlot.getValue();
	}

	/**
	 Get the LoggerNames-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The LoggerNames-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String[] getLoggerNames(@NotNull CRecord aRecord, @Nullable String[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_LOGGER_NAMES);
		// The same fallback rule as getKnownLevels applies; the names array is read under key "3".
		return lSlot == null ? aDefault : (String[])lSlot.getValue();
	}

	/**
	 Get the pattern-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The pattern-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String getPattern(@NotNull CRecord aRecord, @Nullable String aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_PATTERN);
		// Unlike the three array slots, the pattern is a single String, so a record holding a
		// string array here would throw ClassCastException.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Set the KnownLevels-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setKnownLevels(@NotNull CRecord aRecord, String[] aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		// The STRING_ARRAY slot type must stay in step with the String[] cast in getKnownLevels.
		aRecord.addSlot(SLOT_KNOWN_LEVELS, lSlot);
	}

	/**
	 Set the LoggerLevel-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setLoggerLevel(@NotNull CRecord aRecord, String[] aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		// Written under key "4", which getLoggerLevel reads through the same constant.
		aRecord.addSlot(SLOT_LOGGER_LEVEL, lSlot);
	}

	/**
	 Set the LoggerNames-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setLoggerNames(@NotNull CRecord aRecord, String[] aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		// Written under key "3"; the slot type and the cast in getLoggerNames must change
		// together.
		aRecord.addSlot(SLOT_LOGGER_NAMES, lSlot);
	}

	/**
	 Set the pattern-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setPattern(@NotNull CRecord aRecord, String aValue) throws CException
	{
		// The pattern uses a STRING slot, not STRING_ARRAY, to match the String return type of
		// getPattern.
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_PATTERN, lSlot);
	}
}
