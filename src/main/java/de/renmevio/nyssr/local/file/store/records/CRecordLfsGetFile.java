/*
 * Defines the LfsGetFile record type as a fixed id plus static helpers that read and write named
 * slots on a generic CRecord. A sender builds a request with create() and the set methods, and a
 * receiver reads it back with the get methods. Each get method returns the caller's default when
 * its slot is absent. Slot names are written as string literals that match the SLOT_ constants, so
 * changing one without the other breaks lookups. Each setter wraps its value in a slot of one
 * fixed common type before adding it.
 */
package de.renmevio.nyssr.local.file.store.records;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordLfsGetFile implements IGeneratedRecord
{
	public static final IId ID = CIdFactory.fromObject("0b85e177-500e-47dc-b794-4675e0985d94");
	public static final String NAME = "LfsGetFile";
	public static final String DESCRIPTION = "Get a file from the local file store.";
	public static final String SLOT_PATH = "path";
	public static final String SLOT_NODE_IN_EXTERNAL_SEGMENT = "extNode";
	public static final String SLOT_FILE = "file";
	public static final String SLOT_DELIVERY_TYPE = "how";
	public static final String SLOT_BYTES = "ba";
	/**
	 * Empty, so the record is declared in no namespace.
	 */
	public static final String[] NAMESPACES = {
	};
	public static final boolean IS_NANO_SERVICE = false;


	@NotNull
	public static CRecord create()
	{
		 return new CRecord(ID);
	}

	/**
	 * The value is cast directly, so a "ba" slot holding something other than a byte array throws
	 * ClassCastException instead of yielding the default.
	 */
	public static byte[] getBytes(@NotNull final CRecord aRecord,final byte[] aDefault)
	{
		final ISlot slot = aRecord.getSlot("ba");

		if (slot == null)
		{
			return aDefault;
		}

		return (byte[])slot.getValue();
	}

	public static byte getDeliveryType(@NotNull final CRecord aRecord,final byte aDefault)
	{
		final ISlot slot = aRecord.getSlot("how");

		if (slot == null)
		{
			return aDefault;
		}

		// Casting Object to byte unboxes a Byte, so a present slot with a null value throws
		// NullPointerException, while a missing slot returns aDefault.
		return (byte)slot.getValue();
	}

	public static Object getFile(@NotNull final CRecord aRecord,final Object aDefault)
	{
		final ISlot slot = aRecord.getSlot("file");

		if (slot == null)
		{
			return aDefault;
		}

		return (Object)slot.getValue();
	}

	public static CNodeAddress getNodeInExternalSegment(@NotNull final CRecord aRecord,final CNodeAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot("extNode");

		if (slot == null)
		{
			return aDefault;
		}

		return (CNodeAddress)slot.getValue();
	}

	public static String getPath(@NotNull final CRecord aRecord,final String aDefault)
	{
		final ISlot slot = aRecord.getSlot("path");

		if (slot == null)
		{
			return aDefault;
		}

		return (String)slot.getValue();
	}

	public static void setBytes(@NotNull final CRecord aRecord, final byte[] aValue) throws CException
	{
		 final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
		 aRecord.addSlot("ba", slot);
	}

	/**
	 * The BYTE slot type matches the codes from EFileDeliveryType.getType(), 1 for BYTES and 2 for
	 * FILE.
	 */
	public static void setDeliveryType(@NotNull final CRecord aRecord, final byte aValue) throws CException
	{
		 final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
		 aRecord.addSlot("how", slot);
	}

	/**
	 * Stored as a generic OBJECT slot, so getFile returns it untyped and the reader must cast it.
	 */
	public static void setFile(@NotNull final CRecord aRecord, final Object aValue) throws CException
	{
		 final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
		 aRecord.addSlot("file", slot);
	}

	public static void setNodeInExternalSegment(@NotNull final CRecord aRecord, final CNodeAddress aValue) throws CException
	{
		 final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
		 aRecord.addSlot("extNode", slot);
	}

	public static void setPath(@NotNull final CRecord aRecord, final String aValue) throws CException
	{
		 final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		 aRecord.addSlot("path", slot);
	}
}
