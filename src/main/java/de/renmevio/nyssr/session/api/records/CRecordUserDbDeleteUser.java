/*
 * Carries a single user id string in a generic CRecord through static helpers. create tags a
 * record with ID, setUserId stores the id as a STRING slot under key "1", and getUserId reads it
 * back or returns the caller's default when the slot is missing.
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
 * <br/>NAME: UserDbDeleteUser
 * <br/>DESCRIPTION: Delete a user.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbDeleteUser implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "15ecca8a-8b1e-41f3-9b6b-a41230c8bd1d" );
    public static final String NAME = "UserDbDeleteUser";
    public static final String DESCRIPTION = "Delete a user.";
    // This is the same key "1" used for the user id in CRecordUserDbCreateUser and
    // CRecordUserDbAddRolesToUser. Those records are told apart by their ID, not by this key.
    public static final String SLOT_USER_ID = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // The value is cast straight to String, and the default is returned only when slot "1" does
    // not exist.
    public static String getUserId( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_USER_ID );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    // CException is declared here, passed up from slot creation or addSlot, so callers must handle
    // it.
    public static void setUserId( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_USER_ID, tSlot );
    }
}
