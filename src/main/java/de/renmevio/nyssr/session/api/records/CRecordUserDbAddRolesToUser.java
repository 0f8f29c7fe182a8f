/*
 * Gives typed static access to a generic CRecord that carries a user id and an array of role
 * names. create builds a record tagged with ID, each set method wraps its value in a typed slot
 * under a fixed string key, and each get method reads that key back. Every member is static, so
 * all state lives in the CRecord passed in.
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

/**
 * This class was generated automatically by NYSSR.
 * <br/>NAME: UserDbAddRolesToUser
 * <br/>DESCRIPTION: Add some roles to a user.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbAddRolesToUser implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "e43a6fa3-5421-4d6c-866a-6f69358e9c2a" );
    public static final String NAME = "UserDbAddRolesToUser";
    public static final String DESCRIPTION = "Add some roles to a user.";
    // The user id is stored under key "1" and the roles under "2". Getter and setter share these
    // constants, so they always address the same slot.
    public static final String SLOT_ROLES = "2";
    public static final String SLOT_USER_ID = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // Returns aDefaultValue when the record has no slot "2". Otherwise it casts the stored value
    // to String[], which throws ClassCastException if something of another type was stored under
    // that key.
    public static String[] getRoles( @NotNull final CRecord aRecord, final String[] aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_ROLES );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String[]) tSlot.getValue();
    }

    public static String getUserId( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_USER_ID );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    public static void setRoles( @NotNull final CRecord aRecord, final String[] aValue ) throws CException
    {
        // The slot is typed STRING_ARRAY, which matches the String[] cast in getRoles.
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING_ARRAY, aValue );
        aRecord.addSlot( SLOT_ROLES, tSlot );
    }

    public static void setUserId( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_USER_ID, tSlot );
    }
}
