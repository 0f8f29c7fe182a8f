package de.renmevio.nyssr.message.hook.records;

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
 * Nano service record in the SYSTEM namespace carrying an observer address and a receiver filter
 * array.
 */
public final class CRecordServiceRegisterMessageLogger implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("907c79bf-b033-40df-9ce7-54a876fd1e09");
	public static final String NAME = "ServiceRegisterMessageLogger";
	public static final String DESCRIPTION = "Register a message logger for some namespaces.";
	public static final String SLOT_OBSERVER = "1";
	public static final String SLOT_RECEIVER_FILTER = "2";
	public static final String[] NAMESPACES = {"SYSTEM"};
	public static final boolean IS_NANO_SERVICE = true;

	/**
	 * Create a new instance of a record.
	 * 
	 * @return The new instance of a record.
	 */
	@NotNull
	public static CRecord create() {

		return new CRecord(ID);
	}

	/**
	 * Return the value of Observer from the record.
	 * 
	 * @param aRecord The record.
	 * @param aDefault The default value returned if the record does not contain the slot.
	 * @return The value of Observer from the record or aDefault if the record does not contain the slot.
	 */
	public static CTargetAddress getObserver(@NotNull final CRecord aRecord, final CTargetAddress aDefault) {

		ISlot slot = aRecord.getSlot(SLOT_OBSERVER);
		if (slot == null) {
			return aDefault;
		}

		return (CTargetAddress) slot.getValue();
	}

	/**
	 * Return the value of Receiver Filter from the record.
	 * 
	 * @param aRecord The record.
	 * @param aDefault The default value returned if the record does not contain the slot.
	 * @return The value of Receiver Filter from the record or aDefault if the record does not contain the slot.
	 */
	public static CTargetAddress[] getReceiverFilter(@NotNull final CRecord aRecord, final CTargetAddress[] aDefault) {

		ISlot slot = aRecord.getSlot(SLOT_RECEIVER_FILTER);
		if (slot == null) {
			// A missing filter slot returns aDefault unchanged, which may itself be null.
			return aDefault;
		}

		// Throws ClassCastException unless the slot holds a CTargetAddress array.
		return (CTargetAddress[]) slot.getValue();
	}

	/**
	 * Set the value of Observer in the record.
	 * 
	 * @param aRecord The record.
	 * @param aValue The value for Observer.
	 * @throws CException If creating the slot fails.
	 */
	public static void setObserver(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {

		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_OBSERVER, slot);
	}

	/**
	 * Set the value of Receiver Filter in the record.
	 * 
	 * @param aRecord The record.
	 * @param aValue The value for Receiver Filter.
	 * @throws CException If creating the slot fails.
	 */
	public static void setReceiverFilter(@NotNull final CRecord aRecord, final CTargetAddress[] aValue)
		throws CException {

		// The TARGET_ADDRESS_ARRAY slot type matches the array cast in getReceiverFilter.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS_ARRAY, aValue);
		aRecord.addSlot(SLOT_RECEIVER_FILTER, slot);
	}
}
