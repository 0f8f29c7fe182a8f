/*
 * Defines the "GetApplicationListForUser" record type and the static helpers that create it and
 * read and write its three slots. The session token and platform are plain string slots. The
 * result is an array of records held in a RECORD_ARRAY slot. Each getter returns the caller's
 * default when its slot is absent, and each setter adds a typed slot under the same name constant
 * that its getter reads.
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

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *     Get an application list for an user. The user is identified by its session token.
 * </p>
 */
public final class CRecordGetApplicationListForUser implements IGeneratedRecord {

	/**
	 * Type identifier stamped on records by create(); it tells this record type apart from the
	 * others by ID, not by NAME.
	 */
	public static final  IId      ID           = CIdFactory.fromObject("25615f1c-5ada-4893-b551-8122f7def7f9");
	public static final  String   NAME         = "GetApplicationListForUser";
	public static final  String   DESCRIPTION  = "Fetches a list of applications that the user is allowed to launch.";
	/**
	 * Slot holding the records returned as the application list.
	 */
	public static final  String   SLOT_APPLICATION_LIST    = "appList";
	public static final  String   SLOT_PLATFORM    = "platform";
	public static final  String   SLOT_SESSION_TOKEN    = "sessionToken";
	public static final  String[] NAMESPACES   = new String[] {};
	public static final  boolean  IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * Returns the CRecord array stored under "appList", or aDefault when that slot is absent.
	 */
	public static CRecord[] getApplicationList(@NotNull CRecord aRecord, CRecord[] aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_APPLICATION_LIST);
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

	public static String getSessionToken(@NotNull CRecord aRecord, String aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_SESSION_TOKEN);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	/**
	 * Wraps the array in a RECORD_ARRAY slot so that getApplicationList can read it back as
	 * CRecord[]; a CException from slot creation or from addSlot is passed on to the caller.
	 */
	public static void setApplicationList(@NotNull CRecord aRecord, CRecord[] aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD_ARRAY, aValue);
		aRecord.addSlot(SLOT_APPLICATION_LIST, slot);
	}

	public static void setPlatform(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_PLATFORM, slot);
	}

	/**
	 * The token is stored as a plain STRING slot under "sessionToken", the same slot name that
	 * CRecordLaunchApplication uses.
	 */
	public static void setSessionToken(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
	}

}
