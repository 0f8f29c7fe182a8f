/*
 * Describes the "LaunchApplication" record type and gives static helpers to create it and to fill
 * and read its seven slots. These hold two UUID identifiers, string properties, a session token,
 * two target addresses and one node address. create() gives an empty record with this ID. Each
 * setter adds a slot of a fixed CCommonSlotType under a name constant, and the getter with the
 * same name reads that slot back, falling back to the caller's default when the slot is absent.
 */
package de.renmevio.nyssr.app.factory.collector.records;

import de.renmevio.nyssr.address.CNodeAddress;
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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *     All data for an application launch.
 * </p>
 */
public final class CRecordLaunchApplication implements IGeneratedRecord {

	/**
	 * Type identifier that create() puts on every new record of this type.
	 */
	public static final  IId      ID           = CIdFactory.fromObject("d0140763-3cb9-4bd0-8c5f-1562c6e50216");
	public static final  String   NAME         = "LaunchApplication";
	public static final  String   DESCRIPTION  = "Create and launch an application instance.";
	/**
	 * "appId", the same key that CRecordApplication.SLOT_ID uses, so the application identifier is
	 * stored under the same slot name in both record types.
	 */
	public static final  String   SLOT_APPLICATION_ID    = "appId";
	public static final  String   SLOT_APP_INSTANCE_ID    = "appInstanceId";
	/**
	 * The slot name "appAddress" differs from the constant name; both setInstanceAddress and
	 * getInstanceAddress use this constant, so they always refer to the same slot.
	 */
	public static final  String   SLOT_INSTANCE_ADDRESS    = "appAddress";
	public static final  String   SLOT_PROPERTIES    = "properties";
	public static final  String   SLOT_REMOTE_SKIN_CLIENT_NODE    = "remoteSkinNode";
	public static final  String   SLOT_REMOTE_SKIN_TARGET    = "remoteSkinTarget";
	public static final  String   SLOT_SESSION_TOKEN    = "sessionToken";
	public static final  String[] NAMESPACES   = new String[] {};
	public static final  boolean  IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * Returns aDefault only when there is no "appId" slot; otherwise it returns the value stored
	 * by setApplicationId.
	 */
	public static UUID getApplicationId(@NotNull CRecord aRecord, UUID aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_APPLICATION_ID);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	public static UUID getAppInstanceId(@NotNull CRecord aRecord, UUID aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_APP_INSTANCE_ID);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	/**
	 * Reads the CTargetAddress that setInstanceAddress stored as a TARGET_ADDRESS slot.
	 */
	public static CTargetAddress getInstanceAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_INSTANCE_ADDRESS);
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

	/**
	 * Node address, read from the NODE_ADDRESS slot that setRemoteSkinClientNode writes; this is
	 * the only slot in this record of that type.
	 */
	public static CNodeAddress getRemoteSkinClientNode(@NotNull CRecord aRecord, CNodeAddress aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_REMOTE_SKIN_CLIENT_NODE);
			if(slot == null) {
				return aDefault;
			} else {
				return slot.getValue();
			}
	}

	/**
	 * Uses the same TARGET_ADDRESS slot type as the instance address, but under its own key
	 * "remoteSkinTarget".
	 */
	public static CTargetAddress getRemoteSkinTarget(@NotNull CRecord aRecord, CTargetAddress aDefault) {
			ISlot slot = aRecord.getSlot(SLOT_REMOTE_SKIN_TARGET);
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
	 * Stores the application id as a UUID slot; a CException from slot creation or from addSlot
	 * reaches the caller.
	 */
	public static void setApplicationId(@NotNull CRecord aRecord, UUID aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_APPLICATION_ID, slot);
	}

	/**
	 * Stored under "appInstanceId", separate from "appId", so the application id and the instance
	 * id are two independent values.
	 */
	public static void setAppInstanceId(@NotNull CRecord aRecord, UUID aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_APP_INSTANCE_ID, slot);
	}

	public static void setInstanceAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_INSTANCE_ADDRESS, slot);
	}

	public static void setProperties(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
		aRecord.addSlot(SLOT_PROPERTIES, slot);
	}

	/**
	 * NODE_ADDRESS is the slot type that getRemoteSkinClientNode expects when it returns a
	 * CNodeAddress.
	 */
	public static void setRemoteSkinClientNode(@NotNull CRecord aRecord, CNodeAddress aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.NODE_ADDRESS, aValue);
		aRecord.addSlot(SLOT_REMOTE_SKIN_CLIENT_NODE, slot);
	}

	public static void setRemoteSkinTarget(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_REMOTE_SKIN_TARGET, slot);
	}

	/**
	 * STRING slot under "sessionToken", the same key and slot type that
	 * CRecordGetApplicationListForUser uses for its token.
	 */
	public static void setSessionToken(@NotNull CRecord aRecord, String aValue) throws CException {
		ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_SESSION_TOKEN, slot);
	}

}
