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
 Set the pattern for the log catcher.
 */
public final class CRecordServiceSetLogPattern implements IGeneratedRecord
{
	/**
	 ID: d8995a2b-1695-4edc-a9d4-89610d41bebd
	 */
	public static final IId ID = CIdFactory.fromObject("d8995a2b-1695-4edc-a9d4-89610d41bebd");

	/**
	 Record name: ServiceSetLogPattern
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "ServiceSetLogPattern";

	/**
	 Record description: Set the pattern for the log catcher.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Set the pattern for the log catcher.";

	/**
	 Value for slot id '1' aka pattern.
	 */
	public static final String SLOT_PATTERN = "1";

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
		// Each call returns a new record tagged with ID; the pattern is added afterwards through
		// setPattern.
		return new CRecord(ID);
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
		// A missing slot yields aDefault, but a present slot with a null value returns null, and a
		// non-String value throws ClassCastException.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Set the pattern-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setPattern(@NotNull CRecord aRecord, String aValue) throws CException
	{
		// The STRING slot type here and the String cast in getPattern must change together.
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		// Key "1" belongs to this record only; CRecordUpdateLogVars also uses "1" for its pattern,
		// but the two records carry different IDs.
		aRecord.addSlot(SLOT_PATTERN, lSlot);
	}
}
