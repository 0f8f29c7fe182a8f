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
 * Nano service record in the SYSTEM namespace; it carries only the observer address.
 */
public final class CRecordServiceDeregisterMessageLogger implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("71874483-d618-4537-aa6e-06e4fa0e7cd6");
	public static final String NAME = "ServiceDeregisterMessageLogger";
	public static final String DESCRIPTION = "Register a message logger for some namespaces.";
	public static final String SLOT_OBSERVER = "1";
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

		// Only a missing slot yields aDefault.
		ISlot slot = aRecord.getSlot(SLOT_OBSERVER);
		if (slot == null) {
			return aDefault;
		}

		// Throws ClassCastException if the slot holds anything other than a CTargetAddress.
		return (CTargetAddress) slot.getValue();
	}

	/**
	 * Set the value of Observer in the record.
	 * 
	 * @param aRecord The record.
	 * @param aValue The value for Observer.
	 * @throws CException If creating the slot fails.
	 */
	public static void setObserver(@NotNull final CRecord aRecord, final CTargetAddress aValue) throws CException {

		// The TARGET_ADDRESS slot type matches the cast in getObserver.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_OBSERVER, slot);
	}
}
