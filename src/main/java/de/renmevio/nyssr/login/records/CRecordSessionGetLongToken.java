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
 Get a long session token with a short session token.
 */
public final class CRecordSessionGetLongToken implements IGeneratedRecord
{
	/**
	 ID: bb156b98-b587-4e47-8c3a-eba8f1f512b8
	 */
	public static final IId ID = CIdFactory.fromObject("bb156b98-b587-4e47-8c3a-eba8f1f512b8");

	/**
	 Record name: SessionGetLongToken
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionGetLongToken";

	/**
	 Record description: Get a long session token with a short session token.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Get a long session token with a short session token.";

	/**
	 Value for slot id '10' aka LongToken.
	 */
	public static final String SLOT_LONG_TOKEN = "10";

	/**
	 Value for slot id '1' aka ShortToken.
	 */
	public static final String SLOT_SHORT_TOKEN = "1";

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
		// Each call returns a new record tagged with ID. The short token and the long token are
		// separate optional slots.
		return new CRecord(ID);
	}

	/**
	 Get the LongToken-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The LongToken-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable byte[] getLongToken(@NotNull CRecord aRecord, @Nullable byte[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_LONG_TOKEN);
		// Returns aDefault only when the slot is absent. A present slot with a null value returns
		// null, and a non-byte-array value throws ClassCastException.
		return lSlot == null ? aDefault : (byte[])lSlot.getValue();
	}

	/**
	 Get the ShortToken-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The ShortToken-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable byte[] getShortToken(@NotNull CRecord aRecord, @Nullable byte[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_SHORT_TOKEN);
		// Keys "1" and "10" are distinct strings, so the short and long tokens never share a slot.
		return lSlot == null ? aDefault : (byte[])lSlot.getValue();
	}

	/**
	 Set the LongToken-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setLongToken(@NotNull CRecord aRecord, byte[] aValue) throws CException
	{
		// BYTE_ARRAY here must match the byte[] cast in getLongToken.
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
		aRecord.addSlot(SLOT_LONG_TOKEN, lSlot);
	}

	/**
	 Set the ShortToken-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setShortToken(@NotNull CRecord aRecord, byte[] aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
		// Stored under key "1", which getShortToken reads through the same constant.
		aRecord.addSlot(SLOT_SHORT_TOKEN, lSlot);
	}
}
