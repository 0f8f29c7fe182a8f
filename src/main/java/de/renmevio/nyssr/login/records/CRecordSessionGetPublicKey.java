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
 The central session manager sends public keys to all nodes for verifying session tokens.
 */
public final class CRecordSessionGetPublicKey implements IGeneratedRecord
{
	/**
	 ID: 5f0ddb92-dc20-41a6-8103-87c5335b66ae
	 */
	public static final IId ID = CIdFactory.fromObject("5f0ddb92-dc20-41a6-8103-87c5335b66ae");

	/**
	 Record name: SessionGetPublicKey
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionGetPublicKey";

	/**
	 Record description: The central session manager sends public keys to all nodes for verifying session tokens.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "The central session manager sends public keys to all nodes for verifying session tokens.";

	/**
	 Value for slot id '1' aka KeyAlgorithm.
	 */
	public static final String SLOT_KEY_ALGORITHM = "1";

	/**
	 Value for slot id '2' aka KeyData.
	 */
	public static final String SLOT_KEY_DATA = "2";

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
		// Each call returns a new record tagged with ID. The algorithm and key data are set
		// separately, and either may be missing on read.
		return new CRecord(ID);
	}

	/**
	 Get the KeyAlgorithm-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The KeyAlgorithm-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable String getKeyAlgorithm(@NotNull CRecord aRecord, @Nullable String aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_KEY_ALGORITHM);
		// The algorithm name comes back as a String. A missing slot yields aDefault, and a present
		// null value yields null.
		return lSlot == null ? aDefault : (String)lSlot.getValue();
	}

	/**
	 Get the KeyData-slot value.
	 @param aRecord The record to get the slot value from.
	 @param aDefault Get this, if the field is missing.
	 @return The KeyData-slot value, or aDefault, if the slot is missing.
	 */
	@SuppressWarnings("unused")
	public static @Nullable byte[] getKeyData(@NotNull CRecord aRecord, @Nullable byte[] aDefault)
	{
		final ISlot lSlot = aRecord.getSlot(SLOT_KEY_DATA);
		// The key bytes come back as the stored byte array; a non-byte-array value throws
		// ClassCastException.
		return lSlot == null ? aDefault : (byte[])lSlot.getValue();
	}

	/**
	 Set the KeyAlgorithm-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setKeyAlgorithm(@NotNull CRecord aRecord, String aValue) throws CException
	{
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		// The algorithm is a STRING slot under key "1" and the data goes to key "2", so both can
		// be present at once.
		aRecord.addSlot(SLOT_KEY_ALGORITHM, lSlot);
	}

	/**
	 Set the KeyData-slot value.
	 @param aRecord The record to set the slot value of.
	 @param aValue The value to set.
	 */
	@SuppressWarnings("unused")
	public static void setKeyData(@NotNull CRecord aRecord, byte[] aValue) throws CException
	{
		// BYTE_ARRAY must stay matched with the byte[] cast in getKeyData.
		final ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
		aRecord.addSlot(SLOT_KEY_DATA, lSlot);
	}
}
