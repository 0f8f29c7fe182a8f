/*
 * Defines the record type that asks for a web dialog to be created and shown. It carries client,
 * dialog and owner target addresses, a parent widget id and string-property parameters. create()
 * makes an empty record tagged with ID, each setter wraps its value in a typed slot stored under a
 * fixed key, and each getter reads that key back. A getter returns the caller's default only when
 * its slot is absent, so a record built by create() alone yields every default. CAbstractWebDialog
 * reads the dialog target address back from a successful answer to this record.
 */
package de.renmevio.nyssr.remoteskin.web.dialog.records;

import de.renmevio.nyssr.address.CTargetAddress;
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
 * Create and show the web dialog.
 */
public final class CRecordShowWebDialog implements IGeneratedRecord {
	/**
	 * Identifier that tags records of this type; CAbstractWebDialog registers its show-dialog
	 * handler under it.
	 */
	public static final IId ID = CIdFactory.fromObject("d64362ee-b6cb-4dde-97e0-e51c7fbc2b03");
	public static final String NAME = "ShowWebDialog";
	public static final String DESCRIPTION = "Create and show the web dialog.";
	/**
	 * Slot keys are plain strings, one per field; a getter and its setter must use the same
	 * constant, and no two fields may share a key or their slots would collide.
	 */
	public static final String SLOT_CLIENT_TARGET_ADDRESS = "1";
	public static final String SLOT_DIALOG_TARGET_ADDRESS = "10";
	public static final String SLOT_OWNER_TARGET_ADDRESS = "2";
	public static final String SLOT_PARAMS = "4";
	public static final String SLOT_PARENT_WIDGET_ID = "3";
	public static final String[] NAMESPACES = new String[0];
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}
	
	/**
	 * Returns aDefault only when the record has no slot under this key; a present slot's value is
	 * returned as stored, even when it differs from the default.
	 */
	public static CTargetAddress getClientTargetAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_CLIENT_TARGET_ADDRESS);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	public static CTargetAddress getDialogTargetAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_DIALOG_TARGET_ADDRESS);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	public static CTargetAddress getOwnerTargetAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_OWNER_TARGET_ADDRESS);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	public static de.renmevio.nyssr.util.properties.CStringProperties getParams(@NotNull CRecord aRecord, de.renmevio.nyssr.util.properties.CStringProperties aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_PARAMS);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	public static String getParentWidgetId(@NotNull CRecord aRecord, String aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_PARENT_WIDGET_ID);
		if (slot == null) {
			return aDefault;
		}
		return slot.getValue();
	}

	public static void setClientTargetAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		// The slot is typed TARGET_ADDRESS, matching the CTargetAddress that
		// getClientTargetAddress reads back through getValue.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_CLIENT_TARGET_ADDRESS, slot);
	}
	
	public static void setDialogTargetAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_DIALOG_TARGET_ADDRESS, slot);
	}
	
	public static void setOwnerTargetAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_OWNER_TARGET_ADDRESS, slot);
	}
	
	public static void setParams(@NotNull CRecord aRecord, de.renmevio.nyssr.util.properties.CStringProperties aValue) throws CException {
		// Parameters travel as a STRING_PROPERTIES slot, the same slot type the
		// dismissed-notification record uses for its results.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
		aRecord.addSlot(SLOT_PARAMS, slot);
	}
	
	public static void setParentWidgetId(@NotNull CRecord aRecord, String aValue) throws CException {
		// The parent widget id is stored as a plain STRING slot.
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_PARENT_WIDGET_ID, slot);
	}
}
