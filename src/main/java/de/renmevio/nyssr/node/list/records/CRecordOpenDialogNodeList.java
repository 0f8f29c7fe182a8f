package de.renmevio.nyssr.node.list.records;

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
 * This file represents the Nyssr action type: <b>OpenDialogNodeList</b>
 * <br/>Namespace of the action type: <b>[SYSTEM]</b>
 * </p>
 * <p>
 * <b>Description:</b><br>
 * Show the known nodes and let the user choose one. Is derived from CRecordOpenDialog.
 * </p>
 * <p>
 * The record type 'OpenDialogNodeList' holds the following data:
 * <table>
 * <tr><td><b>ID</b></td><td><b>Name</b></td><td><b>Description</b></td></tr>
 * <tr><td>1</td><td>Name</td><td>Name of the widget set file of the dialog.</td></tr>
 * <tr><td>100</td><td>Address of dialog</td><td>Address of the dialog target, set in the answer.</td></tr>
 * </table>
 */
public final class CRecordOpenDialogNodeList implements IGeneratedRecord
{
	public static final IId ID = CIdFactory.fromObject("4b885da0-c4fd-4941-820b-48f8820f87ae");
	public static final String NAME = "OpenDialogNodeList";
	public static final String DESCRIPTION = "Show the known nodes and let the user choose one. Is derived from CRecordOpenDialog.";
	/** Name of the widget set file of the dialog. */
	public static final String SLOT_NAME = "1";
	/** Address of the dialog target, set in the answer. */
	public static final String SLOT_ADDRESS_OF_DIALOG = "100";
	public static final String[] NAMESPACES = new String[]
	{ "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;

	public static @NotNull CRecord create()
	{
		return new CRecord(ID);
	}

	/** Address of the dialog target, set in the answer. */
	public static CTargetAddress getAddressOfDialog(final @NotNull CRecord aRecord, final CTargetAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_ADDRESS_OF_DIALOG);
		if (slot == null)
		{
			return aDefault;
		}
		return (CTargetAddress)slot.getValue();
	}

	/** Name of the widget set file of the dialog. */
	public static String getName(final @NotNull CRecord aRecord, final String aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_NAME);
		if (slot == null)
		{
			return aDefault;
		}
		return (String)slot.getValue();
	}

	/** Address of the dialog target, set in the answer. */
	public static void setAddressOfDialog(final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_ADDRESS_OF_DIALOG, slot);
	}

	/** Name of the widget set file of the dialog. */
	public static void setName(final @NotNull CRecord aRecord, final String aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_NAME, slot);
	}
}
