package de.renmevio.nyssr.login.records;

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
import org.jetbrains.annotations.Nullable;

/**
 Broadcast: The session management is now available.
 */
public final class CRecordSessionManagementAvailable implements IGeneratedRecord
{
	/**
	 ID: ed0319bd-b50c-49e1-ade7-d9d7bcb67242
	 */
	public static final IId ID = CIdFactory.fromObject("ed0319bd-b50c-49e1-ade7-d9d7bcb67242");

	/**
	 Record name: SessionManagementAvailable
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionManagementAvailable";

	/**
	 Record description: Broadcast: The session management is now available.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Broadcast: The session management is now available.";

	/**
	 Value for slot id 'addr' aka address.
	 */
	public static final String SLOT_ADDRESS = "addr";

	/**
	 Value for slot id 'av' aka isAvailable.
	 */
	public static final String SLOT_IS_AVAILABLE = "av";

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
		// Each call returns a new record tagged with ID. The address and availability values are
		// separate optional slots.
		return new CRecord(ID);
	}

	/**
	 Get the address-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The address-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable CTargetAddress getAddress(@NotNull CRecord aRecord, @Nullable CTargetAddress aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_ADDRESS);
		// Returns aDefault only when the slot is absent. A value of any type other than
		// CTargetAddress throws ClassCastException.
		return lSlot == null ? aDefault : (CTargetAddress)lSlot.getValue();
	}

	/**
	 Get the isAvailable-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The isAvailable-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static boolean getIsAvailable(@NotNull CRecord aRecord, boolean aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_IS_AVAILABLE);
		// The Boolean cast is unboxed, so a present slot holding null throws NullPointerException
		// rather than returning aDefault.
		return lSlot == null ? aDefault : (Boolean)lSlot.getValue();
	}

	/**
	 Set the address-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		// The TARGET_ADDRESS slot type must stay matched with the CTargetAddress cast in
		// getAddress.
		aRecord.addSlot(SLOT_ADDRESS, lSlot);
	}

	/**
	 Set the isAvailable-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setIsAvailable(@NotNull CRecord aRecord, boolean aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
		// The boolean is boxed for the slot factory and stored under key "av", which
		// getIsAvailable reads through the same constant.
		aRecord.addSlot(SLOT_IS_AVAILABLE, lSlot);
	}
}
