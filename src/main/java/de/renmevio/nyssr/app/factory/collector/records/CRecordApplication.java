/*
 * Describes the "Application" record type and gives static helpers to create an instance and to
 * read and write its typed slots. create() makes an empty CRecord tagged with ID. Each setter
 * wraps its value in a slot of a fixed CCommonSlotType and adds it to the record under a name
 * constant. The matching getter reads the slot stored under the same constant and returns the
 * caller's default when there is no slot. The class keeps no state of its own, so every call works
 * only on the record that is passed in.
 */
package de.renmevio.nyssr.app.factory.collector.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *     Application data.
 * </p>
 */
public final class CRecordApplication implements IGeneratedRecord {

	/**
	 * Fixed type identifier built from a constant string; create() stamps it on every new record,
	 * and it is the one value that marks a CRecord as this type.
	 */
	public static final  IId      ID           = CIdFactory.fromObject("5a8d5a3f-37c0-47f5-bb88-25f5f5e6a20c");
	public static final  String   NAME         = "Application";
	public static final  String   DESCRIPTION  = "The application data.";
	public static final  String   SLOT_ICON    = "iconPath";
	/**
	 * The slot name "appId" is also used by CRecordLaunchApplication.SLOT_APPLICATION_ID, so both
	 * record types store the application identifier under the same key.
	 */
	public static final  String   SLOT_ID    = "appId";
	public static final  String   SLOT_LONG_DESCRIPTION    = "longAppDesc";
	public static final  String   SLOT_NAME    = "appName";
	public static final  String   SLOT_PERMISSIONS    = "permissions";
	public static final  String   SLOT_PLATFORM    = "platform";
	public static final  String   SLOT_PROPERTIES    = "properties";
	public static final  String   SLOT_SHORT_DESCRIPTION    = "shortAppDesc";
	/**
	 * Empty, so this record type lists no namespaces.
	 */
	public static final  String[] NAMESPACES   = new String[] {};
	public static final  boolean  IS_NANO_SERVICE = false;

	/**
	 * Returns a record that carries only the type ID and no slots, so each getter returns its
	 * default until the matching setter has run.
	 */
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * The default is used only when getSlot finds no slot named SLOT_ICON; when a slot exists, its
	 * value is returned unchanged, even if that value is null.
	 */
	public static String getIcon(@NotNull CRecord aRecord, String aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_ICON);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	/**
	 * Reads the "appId" slot that setId writes as a UUID slot; with no such slot, aDefault is
	 * returned.
	 */
	public static UUID getId(@NotNull CRecord aRecord, UUID aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_ID);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	public static String getLongDescription(@NotNull CRecord aRecord, String aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_LONG_DESCRIPTION);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	public static String getName(@NotNull CRecord aRecord, String aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_NAME);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	/**
	 * Returns the array held in the slot, or aDefault when there is no slot; the array itself is
	 * handed back without being processed.
	 */
	public static String[] getPermissions(@NotNull CRecord aRecord, String[] aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_PERMISSIONS);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	public static String getPlatform(@NotNull CRecord aRecord, String aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_PLATFORM);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	public static CStringProperties getProperties(@NotNull CRecord aRecord, CStringProperties aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_PROPERTIES);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	public static String getShortDescription(@NotNull CRecord aRecord, String aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_SHORT_DESCRIPTION);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	/**
	 * Builds a STRING slot from aValue and adds it under SLOT_ICON; a CException thrown by slot
	 * creation or by addSlot reaches the caller.
	 */
	public static void setIcon(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_ICON, slot);
	}

	/**
	 * Uses CCommonSlotType.UUID, which matches the UUID that getId reads back from the same slot
	 * name.
	 */
	public static void setId(@NotNull CRecord aRecord, UUID aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_ID, slot);
	}

	public static void setLongDescription(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_LONG_DESCRIPTION, slot);
	}

	public static void setName(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_NAME, slot);
	}

	/**
	 * Stores the permissions as a STRING_ARRAY slot, the type that getPermissions expects to read
	 * as String[].
	 */
	public static void setPermissions(@NotNull CRecord aRecord, String[] aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		aRecord.addSlot(SLOT_PERMISSIONS, slot);
	}

	public static void setPlatform(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_PLATFORM, slot);
	}

	/**
	 * STRING_PROPERTIES matches the CStringProperties value that getProperties returns from the
	 * "properties" slot.
	 */
	public static void setProperties(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
		aRecord.addSlot(SLOT_PROPERTIES, slot);
	}

	/**
	 * Follows the same pattern as setLongDescription, with a separate slot name, so the short and
	 * long descriptions are stored independently.
	 */
	public static void setShortDescription(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_SHORT_DESCRIPTION, slot);
	}

}
