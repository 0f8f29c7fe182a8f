package de.renmevio.nyssr.session.api.records;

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
 * Record: UserDbRevokeRightFromRole
 * 
 * <p>Purpose: Remove a right from a role.</p>
 */
public final class CRecordUserDbRevokeRightFromRole implements IGeneratedRecord {

	// ==================================================================================================================
	//  Interface of record 'UserDbRevokeRightFromRole'.
	// ==================================================================================================================
	/** The id of the RECORD. */
	public static final IId ID = CIdFactory.fromObject("07da6820-ac45-4071-9296-950b17e5dfbd");
	/** The name for the RECORD. */
	public static final String NAME = "UserDbRevokeRightFromRole";
	/** The description for the RECORD. */
	public static final String DESCRIPTION = "Remove a right from a role.";

	// ------------------------------------------------------------------------------------------------------------------
	//  VALUE IDENTIFIERS for the single slots of the record.
	// ------------------------------------------------------------------------------------------------------------------
	/** Slot Id = right, Description = The id of the right to remove. */
	public static final String SLOT_RIGHT_ID = "right";
	/** Slot Id = rightIds, Description = The ids of the rights to remove. */
	public static final String SLOT_RIGHT_IDS = "rightIds";
	/** Slot Id = role, Description = The id of the role to remove the right from. */
	public static final String SLOT_ROLE_ID = "role";
	/** Slot Id = SessionToken, Description = The session token. */
	public static final String SLOT_SESSION_TOKEN = "SessionToken";

	// ------------------------------------------------------------------------------------------------------------------
	//  OTHER VALUES of the record.
	// ------------------------------------------------------------------------------------------------------------------
	/** The namespaces of the record. */
	public static final String[] NAMESPACES = new String[]{};
	/** Indicates whether the record is part of a nanoservice. */
	public static final boolean IS_NANO_SERVICE = false;

	// ==================================================================================================================
	//  Code.
	// ==================================================================================================================

	@NotNull
	public static CRecord create() {
		// The new record carries only ID and no slots, so every getter below returns its default
		// until the matching setter has run.
		return new CRecord(ID);
	}

	/**
	 * Returns aDefault only when no slot is stored under "right". A stored slot whose value is not
	 * a String makes the cast throw ClassCastException.
	 */
	public static String getRightId(@NotNull final CRecord aRecord, final String aDefault) {
		final ISlot theSlot = aRecord.getSlot(SLOT_RIGHT_ID);
		if (theSlot == null) {
			return aDefault;
		}
		return (String) theSlot.getValue();
	}

	/**
	 * Keyed by "role", the same key string that CRecordUserDbRoleRecord uses for its role id. A
	 * value copied between the two records therefore keeps its key.
	 */
	public static String getRoleId(@NotNull final CRecord aRecord, final String aDefault) {
		final ISlot theSlot = aRecord.getSlot(SLOT_ROLE_ID);
		if (theSlot == null) {
			return aDefault;
		}
		return (String) theSlot.getValue();
	}

	/**
	 * The token is read back exactly as stored, with aDefault covering only an absent slot.
	 */
	public static String getSessionToken(@NotNull final CRecord aRecord, final String aDefault) {
		final ISlot theSlot = aRecord.getSlot(SLOT_SESSION_TOKEN);
		if (theSlot == null) {
			return aDefault;
		}
		return (String) theSlot.getValue();
	}

	public static void setRightId(@NotNull final CRecord aRecord, final String aValue) throws CException {
		// The value is always stored as STRING type, which keeps the String cast in getRightId
		// valid. The method declares CException for a failure while building or adding the slot.
		final ISlot theSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_RIGHT_ID, theSlot);
	}

	public static void setRoleId(@NotNull final CRecord aRecord, final String aValue) throws CException {
		// Slot key "role"; renaming SLOT_ROLE_ID would hide values set under the old key, and
		// getRoleId would then fall back to aDefault.
		final ISlot theSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_ROLE_ID, theSlot);
	}

	public static void setSessionToken(@NotNull final CRecord aRecord, final String aValue) throws CException {
		// Same STRING typing as the other setters, matching the cast in getSessionToken.
		final ISlot theSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_SESSION_TOKEN, theSlot);
	}

	public static String[] getRightIds(@NotNull final CRecord aRecord, final String[] aDefault) {
		final ISlot theSlot = aRecord.getSlot(SLOT_RIGHT_IDS);
		if (theSlot == null) {
			return aDefault;
		}
		return (String[]) theSlot.getValue();
	}

	public static void setRightIds(@NotNull final CRecord aRecord, final String[] aValue) throws CException {
		final ISlot theSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
		aRecord.addSlot(SLOT_RIGHT_IDS, theSlot);
	}

}
