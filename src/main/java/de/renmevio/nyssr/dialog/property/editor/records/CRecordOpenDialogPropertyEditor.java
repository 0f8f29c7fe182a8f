package de.renmevio.nyssr.dialog.property.editor.records;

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
 * This file represents the Nyssr action type: <b>OpenDialogPropertyEditor</b>
 * <br/>Namespace of the action type: <b>[SYSTEM]</b>
 * </p>
 * <p>
 * <b>Description:</b><br>
 * Edit properties. Is derived from CRecordOpenDialog.
 * </p>
 * <p>
 * The record type 'OpenDialogPropertyEditor' holds the following data:
 * <table>
 * <tr><td><b>ID</b></td><td><b>Name</b></td><td><b>Description</b></td></tr>
 * <tr><td>100</td><td>Target address</td><td>Address of the dialog target, set in the answer.</td></tr>
 * </table>
 */
public final class CRecordOpenDialogPropertyEditor implements IGeneratedRecord
{
	public static final IId ID = CIdFactory.fromObject("b7d284be-5f0d-4db4-a231-1f6f86a26c36");
	public static final String NAME = "OpenDialogPropertyEditor";
	public static final String DESCRIPTION = "Edit properties. Is derived from CRecordOpenDialog.";
	/** Address of the dialog target, set in the answer. */
	public static final String SLOT_TARGET_ADDRESS = "100";
	public static final String[] NAMESPACES = new String[]
	{ "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;

	public static @NotNull CRecord create()
	{
		return new CRecord(ID);
	}

	/** Address of the dialog target, set in the answer. */
	public static CTargetAddress getTargetAddress(final @NotNull CRecord aRecord, final CTargetAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
		if (slot == null)
		{
			return aDefault;
		}
		return (CTargetAddress)slot.getValue();
	}

	/** Address of the dialog target, set in the answer. */
	public static void setTargetAddress(final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
	}
}
