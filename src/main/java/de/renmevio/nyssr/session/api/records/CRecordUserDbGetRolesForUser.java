/*
 * Builds and reads a request record, marked by a fixed ID, that holds a roles array, a session
 * token and a user id as named slots. Callers start with create and fill slots with the setters,
 * which wrap each value in a typed slot. The getters look slots up by the same name constants and
 * return a caller-supplied default when a slot is absent.
 */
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

public final class CRecordUserDbGetRolesForUser implements IGeneratedRecord {
    /**
     * Every record made by create carries this ID.
     */
    public static final IId ID = CIdFactory.fromObject("5ba1cd8b-26d5-40de-9edb-75b60b70c865");
    public static final String NAME = "UserDbGetRolesForUser";
    public static final String DESCRIPTION = "Get a list of roles belonging to a user.";
    public static final String SLOT_ROLES = "roles";
    public static final String SLOT_SESSION_TOKEN = "SessionToken";
    public static final String SLOT_USER_ID = "userid";
    public static final String[] NAMESPACES = {};
    public static final boolean IS_NANO_SERVICE = false;
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }
    /**
     * Returns aDefault only when no slot by that name exists; a slot that exists but does not hold
     * a String array makes the cast throw ClassCastException.
     */
    public static String[] getRoles(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot lSlot = aRecord.getSlot(CRecordUserDbGetRolesForUser.SLOT_ROLES);
        if(lSlot==null) {
            return aDefault;
        }
        // The cast relies on setRoles having stored this slot as STRING_ARRAY.
        return (String[]) lSlot.getValue();
    }
    public static String getSessionToken(@NotNull CRecord aRecord, String aDefault) {
        ISlot lSlot = aRecord.getSlot(CRecordUserDbGetRolesForUser.SLOT_SESSION_TOKEN);
        if(lSlot==null) {
            return aDefault;
        }
        return (String) lSlot.getValue();
    }
    public static String getUserId(@NotNull CRecord aRecord, String aDefault) {
        ISlot lSlot = aRecord.getSlot(CRecordUserDbGetRolesForUser.SLOT_USER_ID);
        if(lSlot==null) {
            return aDefault;
        }
        return (String) lSlot.getValue();
    }
    public static void setRoles(@NotNull CRecord aRecord, String[] aValue) throws CException {
        // The slot type chosen here must match the cast in getRoles; either call may raise the
        // declared CException.
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(CRecordUserDbGetRolesForUser.SLOT_ROLES, lSlot);
    }
    public static void setSessionToken(@NotNull CRecord aRecord, String aValue) throws CException {
        // The STRING type here matches the String cast in getSessionToken, as the one in setUserId
        // matches getUserId.
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(CRecordUserDbGetRolesForUser.SLOT_SESSION_TOKEN, lSlot);
    }
    public static void setUserId(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(CRecordUserDbGetRolesForUser.SLOT_USER_ID, lSlot);
    }
}
