/*
 * Defines the record that reports a dismissed web dialog: which microservice it was, an int reason
 * and the dialog's string-property results. Setters wrap each value in a typed slot under a fixed
 * key, and getters fall back to the caller's default when that slot is absent. CAbstractWebDialog
 * handles this record by dropping the named microservice from its running sub-dialogs and passing
 * the results to notifySubDialogFinished.
 */
package de.renmevio.nyssr.remoteskin.web.dialog.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
 * The web dialog has been dismissed.
 */
public final class CRecordWebNotifyDialogDismissed implements IGeneratedRecord {
	public static final IId ID = CIdFactory.fromObject("93419a92-5055-4a1f-a35b-59a92467764b");
	public static final String NAME = "WebNotifyDialogDismissed";
	public static final String DESCRIPTION = "The web dialog has been dismissed.";
	public static final String SLOT_MICROSERVICE_ID = "1";
	public static final String SLOT_REASON = "2";
	public static final String SLOT_RESULTS = "3";
	public static final String[] NAMESPACES = new String[0];
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}
	
	/**
	 * A null default lets a handler detect a missing id; CAbstractWebDialog skips its sub-dialog
	 * bookkeeping in that case.
	 */
	public static IId getMicroserviceId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_MICROSERVICE_ID);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	/**
	 * Reason values in this document come from CWebDialogApi constants such as REASON_ERROR and
	 * REASON_CANCELED_BY_OWNER, which finish hands to notifyDismissed.
	 */
	public static int getReason(@NotNull CRecord aRecord, int aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_REASON);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	/**
	 * Called with a fresh empty properties object as default, so a record without results still
	 * gives the caller a non-null value.
	 */
	public static de.renmevio.nyssr.util.properties.CStringProperties getResults(@NotNull CRecord aRecord, de.renmevio.nyssr.util.properties.CStringProperties aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_RESULTS);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	public static void setMicroserviceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_MICROSERVICE_ID, slot);
	}
	
	public static void setReason(@NotNull CRecord aRecord, int aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
		aRecord.addSlot(SLOT_REASON, slot);
	}
	
	public static void setResults(@NotNull CRecord aRecord, de.renmevio.nyssr.util.properties.CStringProperties aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
		aRecord.addSlot(SLOT_RESULTS, slot);
	}
}
