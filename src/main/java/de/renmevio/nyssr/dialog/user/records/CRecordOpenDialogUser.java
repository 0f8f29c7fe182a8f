package de.renmevio.nyssr.dialog.user.records;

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
 * <p>
 * This file represents the Nyssr action type: <b>OpenDialogUser</b>
 * <br/>Namespace of the action type: <b>[SYSTEM]</b>
 * </p>
 * <p>
 * <b>Description:</b><br>
 * Edit User, User Groups and User Rights. Is derived from CRecordOpenDialog.
 * </p>
 * <p>
 * The record type 'OpenDialogUser' holds the following data:
 * <table>
 * <tr><td><b>ID</b></td><td><b>Name</b></td><td><b>Description</b></td></tr>
 * <tr><td>1</td><td>AddressForDisplayingMessages</td><td>The address where dialog messages are directed to.</td></tr>
 * <tr><td>100</td><td>Target address</td><td>Address of the element in the namespace where the effect of this action will be executed.</td></tr>
 * </table>
 */
public final class CRecordOpenDialogUser implements IGeneratedRecord
{
	/**
	 * create() stamps every new record with this type ID.
	 */
	public static final IId ID = CIdFactory.fromObject("121874c5-53aa-46ae-8e55-827a21102b0f");
	public static final String NAME = "OpenDialogUser";
	public static final String DESCRIPTION = "Edit User, User Groups and User Rights. Is derived from CRecordOpenDialog.";
	/** The address where dialog messages are directed to. */
	public static final String SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES = "1";
	/** Address of the element in the namespace where the effect of this action will be executed. */
	public static final String SLOT_TARGET_ADDRESS = "100";
	public static final String[] NAMESPACES = new String[]
	{ "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;

	/**
	 * Creates a new instance of a 'OpenDialogUser' record.
	 */
	public static @NotNull CRecord create()
	{
		return new CRecord(ID);
	}

	/** The address where dialog messages are directed to. */
	public static CTargetAddress getAddressForDisplayingMessages(final @NotNull CRecord aRecord, final CTargetAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES);
		// An absent slot is not an error; the caller's default is returned instead, and that
		// default may be null.
		if (slot == null)
		{
			return aDefault;
		}
		// If the slot under key "1" holds anything but a CTargetAddress, this cast throws
		// ClassCastException.
		return (CTargetAddress)slot.getValue();
	}

	/** Address of the element in the namespace where the effect of this action will be executed. */
	public static CTargetAddress getTargetAddress(final @NotNull CRecord aRecord, final CTargetAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
		if (slot == null)
		{
			return aDefault;
		}
		return (CTargetAddress)slot.getValue();
	}

	/** The address where dialog messages are directed to. */
	public static void setAddressForDisplayingMessages(final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException
	{
		// The value is wrapped as a TARGET_ADDRESS slot, which matches the cast in
		// getAddressForDisplayingMessages.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		// Slot keys are the numeric strings declared above, so the getters and setters must use
		// the same constant.
		aRecord.addSlot(SLOT_ADDRESS_FOR_DISPLAYING_MESSAGES, slot);
	}

	/** Address of the element in the namespace where the effect of this action will be executed. */
	public static void setTargetAddress(final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException
	{
		// The value is wrapped as a TARGET_ADDRESS slot, which matches the cast in
		// getTargetAddress.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
	}
}
