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
 LogIn.
 */
public final class CRecordSessionLogin implements IGeneratedRecord
{
	/**
	 ID: a8c83b58-a567-4eb9-b3b4-ce568899a696
	 */
	public static final IId ID = CIdFactory.fromObject("a8c83b58-a567-4eb9-b3b4-ce568899a696");

	/**
	 Record name: SessionLogin
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionLogin";

	/**
	 Record description: LogIn.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "LogIn.";

	/**
	 Value for slot id 'pw' aka password.
	 */
	public static final String SLOT_PASSWORD = "pw";

	/**
	 Value for slot id 'userId' aka userId.
	 */
	public static final String SLOT_USER_ID = "userId";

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
		// Each call returns a new record tagged with ID. The user id and password are separate
		// optional slots.
		return new CRecord(ID);
	}

	/**
	 Get the password-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The password-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String getPassword(@NotNull CRecord aRecord, @Nullable String aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_PASSWORD);
		// The password slot key is "pw", not "password", so a record written under the longer name
		// falls back to aDefault.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Get the userId-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The userId-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String getUserId(@NotNull CRecord aRecord, @Nullable String aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_USER_ID);
		// Returns aDefault only when the slot is absent; a present slot with a null value returns
		// null.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Set the password-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setPassword(@NotNull CRecord aRecord, String aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		// Written under SLOT_PASSWORD, which getPassword also reads, so the two stay in step if
		// the key changes.
		aRecord.addSlot(SLOT_PASSWORD, lSlot);
	}

	/**
	 Set the userId-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setUserId(@NotNull CRecord aRecord, String aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		// Written under "userId"; the STRING type matches the String cast in getUserId.
		aRecord.addSlot(SLOT_USER_ID, lSlot);
	}
}
