package de.renmevio.nyssr.login.records;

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
 Create a new right.
 */
public final class CRecordSessionCreateRight implements IGeneratedRecord
{
	/**
	 ID: 4b2bf3f8-7406-4829-9c1c-6f4c14188356
	 */
	public static final IId ID = CIdFactory.fromObject("4b2bf3f8-7406-4829-9c1c-6f4c14188356");

	/**
	 Record name: SessionCreateRight
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionCreateRight";

	/**
	 Record description: Create a new right.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Create a new right.";

	/**
	 Value for slot id 'description' aka description.
	 */
	public static final String SLOT_DESCRIPTION = "description";

	/**
	 Value for slot id 'protected' aka protected.
	 */
	public static final String SLOT_PROTECTED = "protected";

	/**
	 Value for slot id 'right' aka right.
	 */
	public static final String SLOT_RIGHT = "right";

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
		// Each call returns a new record tagged with ID. The right, description and protected
		// values are all optional slots.
		return new CRecord(ID);
	}

	/**
	 Get the description-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The description-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String getDescription(@NotNull CRecord aRecord, @Nullable String aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_DESCRIPTION);
		// Returns aDefault only when the slot is absent; a present slot whose value is null
		// returns null.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Get the protected-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The protected-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static boolean getProtected(@NotNull CRecord aRecord, boolean aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_PROTECTED);
		// The Boolean cast is unboxed to boolean, so a present slot whose value is null throws
		// NullPointerException instead of returning aDefault.
		return lSlot == null ? aDefault : (Boolean)lSlot.getValue();
	}

	/**
	 Get the right-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The right-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String getRight(@NotNull CRecord aRecord, @Nullable String aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_RIGHT);
		// Slot keys in this record are readable names like "right", not numbers. A record built
		// with another key falls back to aDefault.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Set the description-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setDescription(@NotNull CRecord aRecord, String aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		// Stored under "description"; the STRING type matches the String cast in getDescription.
		aRecord.addSlot(SLOT_DESCRIPTION, lSlot);
	}

	/**
	 Set the protected-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setProtected(@NotNull CRecord aRecord, boolean aValue) throws CException
	{
		// The primitive is boxed for the slot factory and getProtected unboxes it again, so the
		// BOOLEAN slot type and the Boolean cast must stay matched.
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
		aRecord.addSlot(SLOT_PROTECTED, lSlot);
	}

	/**
	 Set the right-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setRight(@NotNull CRecord aRecord, String aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		// Stored under SLOT_RIGHT, which getRight reads through the same constant.
		aRecord.addSlot(SLOT_RIGHT, lSlot);
	}
}
