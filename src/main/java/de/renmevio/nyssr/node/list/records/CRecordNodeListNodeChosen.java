package de.renmevio.nyssr.node.list.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * This file represents the Nyssr action type: <b>NodeListNodeChosen</b>
 * </p>
 * <p>
 * <b>Description:</b><br>
 * Notification to the owner of the node list dialog: the user has chosen a node.
 * </p>
 * <p>
 * The record type 'NodeListNodeChosen' holds the following data:
 * <table>
 * <tr><td><b>ID</b></td><td><b>Name</b></td><td><b>Description</b></td></tr>
 * <tr><td>1</td><td>ContextId</td><td>Id of the client context the dialog runs in.</td></tr>
 * <tr><td>2</td><td>PlatformType</td><td>Platform type of the client context.</td></tr>
 * <tr><td>3</td><td>WidgetSetId</td><td>Widget set of the node list dialog.</td></tr>
 * <tr><td>4</td><td>NodeAddress</td><td>Address of the chosen node.</td></tr>
 * <tr><td>5</td><td>Name</td><td>Name of the chosen node.</td></tr>
 * <tr><td>6</td><td>Description</td><td>Description of the chosen node.</td></tr>
 * <tr><td>7</td><td>Vendor</td><td>Vendor of the chosen node.</td></tr>
 * <tr><td>8</td><td>LicenseId</td><td>Licence id of the chosen node.</td></tr>
 * </table>
 */
public final class CRecordNodeListNodeChosen implements IGeneratedRecord
{
	public static final IId ID = CIdFactory.fromObject("4ccea617-6c0b-4aa3-8d7e-a73dcd6d802e");
	public static final String NAME = "NodeListNodeChosen";
	public static final String DESCRIPTION = "Notification to the owner of the node list dialog: the user has chosen a node.";
	/** Id of the client context the dialog runs in. */
	public static final String SLOT_CONTEXT_ID = "1";
	/** Platform type of the client context. */
	public static final String SLOT_PLATFORM_TYPE = "2";
	/** Widget set of the node list dialog. */
	public static final String SLOT_WIDGET_SET_ID = "3";
	/** Address of the chosen node. */
	public static final String SLOT_NODE_ADDRESS = "4";
	/** Name of the chosen node. */
	public static final String SLOT_NAME = "5";
	/** Description of the chosen node. */
	public static final String SLOT_DESCRIPTION = "6";
	/** Vendor of the chosen node. */
	public static final String SLOT_VENDOR = "7";
	/** Licence id of the chosen node. */
	public static final String SLOT_LICENSE_ID = "8";
	public static final String[] NAMESPACES = new String[0];
	public static final boolean IS_NANO_SERVICE = false;

	public static @NotNull CRecord create()
	{
		return new CRecord(ID);
	}

	/** Address of the chosen node. */
	public static CNodeAddress getNodeAddress(final @NotNull CRecord aRecord, final CNodeAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_NODE_ADDRESS);
		if (slot == null)
		{
			return aDefault;
		}
		return (CNodeAddress)slot.getValue();
	}

	/** Name of the chosen node. */
	public static String getName(final @NotNull CRecord aRecord, final String aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_NAME);
		if (slot == null)
		{
			return aDefault;
		}
		return (String)slot.getValue();
	}

	/** Id of the client context the dialog runs in. */
	public static void setContextId(final @NotNull CRecord aRecord, final IId aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_CONTEXT_ID, slot);
	}

	/** Platform type of the client context. */
	public static void setPlatformType(final @NotNull CRecord aRecord, final String aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_PLATFORM_TYPE, slot);
	}

	/** Widget set of the node list dialog. */
	public static void setWidgetSetId(final @NotNull CRecord aRecord, final CWidgetSetId aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.WIDGET_SET_ID, aValue);
		aRecord.addSlot(SLOT_WIDGET_SET_ID, slot);
	}

	/** Address of the chosen node. */
	public static void setNodeAddress(final @NotNull CRecord aRecord, final CNodeAddress aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
		aRecord.addSlot(SLOT_NODE_ADDRESS, slot);
	}

	/** Name of the chosen node. */
	public static void setName(final @NotNull CRecord aRecord, final String aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_NAME, slot);
	}

	/** Description of the chosen node. */
	public static void setDescription(final @NotNull CRecord aRecord, final String aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_DESCRIPTION, slot);
	}

	/** Vendor of the chosen node. */
	public static void setVendor(final @NotNull CRecord aRecord, final String aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_VENDOR, slot);
	}

	/** Licence id of the chosen node. */
	public static void setLicenseId(final @NotNull CRecord aRecord, final UUID aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_LICENSE_ID, slot);
	}
}
