package de.renmevio.nyssr.message.hook.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * Record in no namespace and not a nano service; it carries a hooked message and its cause.
 */
public final class CRecordNotifyMessageHooked implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("c6ae64be-d018-4666-8c2e-889d0edb0284");
	public static final String NAME = "NotifyMessageHooked";
	public static final String DESCRIPTION = "Notification that a message was received.";
	/**
	 * The cause is stored as a plain string, not as an EMessageHookCause value.
	 */
	public static final String SLOT_CAUSE = "2";
	public static final String SLOT_MESSAGE = "1";
	public static final String[] NAMESPACES = {};
	public static final boolean IS_NANO_SERVICE = false;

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
	 * Return the value of Cause from the record.
	 * 
	 * @param aRecord The record.
	 * @param aDefault The default value returned if the record does not contain the slot.
	 * @return The value of Cause from the record or aDefault if the record does not contain the slot.
	 */
	public static String getCause(@NotNull final CRecord aRecord, final String aDefault) {

		ISlot slot = aRecord.getSlot(SLOT_CAUSE);
		// Only a missing slot yields aDefault; a present slot is returned as stored.
		if (slot == null) {
			return aDefault;
		}

		// Throws ClassCastException if the slot holds anything other than a String.
		return (String) slot.getValue();
	}

	/**
	 * Return the value of Message from the record.
	 * 
	 * @param aRecord The record.
	 * @param aDefault The default value returned if the record does not contain the slot.
	 * @return The value of Message from the record or aDefault if the record does not contain the slot.
	 */
	public static CMessage getMessage(@NotNull final CRecord aRecord, final CMessage aDefault) {

		ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
		if (slot == null) {
			return aDefault;
		}

		// Throws ClassCastException if the slot holds anything other than a CMessage.
		return (CMessage) slot.getValue();
	}

	/**
	 * Set the value of Cause in the record.
	 * 
	 * @param aRecord The record.
	 * @param aValue The value for Cause.
	 * @throws CException If creating the slot fails.
	 */
	public static void setCause(@NotNull final CRecord aRecord, final String aValue) throws CException {

		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_CAUSE, slot);
	}

	/**
	 * Set the value of Message in the record.
	 * 
	 * @param aRecord The record.
	 * @param aValue The value for Message.
	 * @throws CException If creating the slot fails.
	 */
	public static void setMessage(@NotNull final CRecord aRecord, final CMessage aValue) throws CException {

		// The MESSAGE slot type matches the CMessage cast in getMessage.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.MESSAGE, aValue);
		aRecord.addSlot(SLOT_MESSAGE, slot);
	}
}
