/*
 * Defines a record type by its fixed ID and gives typed static access to the four slots such a
 * record may carry: a target address, an ID under SLOT_QID, a target registry and a message
 * sender. create makes an empty record stamped with that ID. Each setter wraps its value in a slot
 * of a matching common type and adds it under its key. Each getter reads the slot back and returns
 * the caller's default when no slot exists under that key.
 */
package de.renmevio.nyssr.target.registry.records;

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

public final class CRecordStartTarget implements IGeneratedRecord
{
	/**
	 * Identifies this record type; create stamps it on every new record.
	 */
	public static final IId ID                     = CIdFactory.fromObject("42e31e06-40f6-4c84-870f-1e54bec696bd");

	public static final String NAME                = "StartTarget";
	public static final String DESCRIPTION         = "The first message a target will get (asynchronously).";
	/**
	 * Slot keys are short numeric strings, and each getter and setter pair must use the same one;
	 * changing a key stops records written with the old key from being read.
	 */
	public static final String SLOT_TARGET_ADDRESS = "1";
	public static final String SLOT_QID            = "2";
	public static final String SLOT_TARGET_REGISTRY = "3";
	public static final String SLOT_MESSAGE_SENDER = "4";

	public static final String[] NAMESPACES  = new String[] { };
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create()
	{
		return new CRecord(ID);
	}
	
	public static Object getMessageSender(@NotNull final CRecord aRecord, final Object aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_MESSAGE_SENDER);
		if (slot == null)
		{
			return aDefault;
		}
		else
		{
			return slot.getValue();
		}
	}

	public static IId getQid(@NotNull final CRecord aRecord, final IId aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_QID);
		if (slot == null)
		{
			return aDefault;
		}
		else
		{
			// The cast holds only if the slot was written by setQid or holds another IId; any
			// other non-null value under this key throws ClassCastException.
			return (IId)slot.getValue();
		}
	}

	public static CTargetAddress getTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
		if (slot == null)
		{
			return aDefault;
		}
		else
		{
			return (CTargetAddress)slot.getValue();
		}
	}

	public static Object getTargetRegistry(@NotNull final CRecord aRecord, final Object aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_TARGET_REGISTRY);
		if (slot == null)
		{
			return aDefault;
		}
		else
		{
			return slot.getValue();
		}
	}

	public static void setMessageSender(@NotNull final CRecord aRecord, final Object aValue) throws CException
	{
		// Stored as a plain object slot, so the getter returns Object and callers must cast it
		// themselves.
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT,aValue);
		aRecord.addSlot(SLOT_MESSAGE_SENDER, slot);
	}

	public static void setQid(@NotNull final CRecord aRecord, final IId aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID,aValue);
		aRecord.addSlot(SLOT_QID, slot);
	}

	public static void setTargetAddress(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS,aValue);
		aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
	}

	public static void setTargetRegistry(@NotNull final CRecord aRecord, final Object aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT,aValue);
		aRecord.addSlot(SLOT_TARGET_REGISTRY, slot);
	}

}
