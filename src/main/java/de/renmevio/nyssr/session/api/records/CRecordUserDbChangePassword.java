/*
 * Wraps a generic CRecord holding three string slots (a user id, the current password and the new
 * password) behind static create, get and set helpers. create tags a record with ID. Each setter
 * turns its string into a STRING slot and adds it under its key, and each getter reads that key
 * back or returns the caller's default when the slot is absent.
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
 * <br/>NAME: UserDbChangePassword
 * <br/>DESCRIPTION: Change a password.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbChangePassword implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "806fcf09-e60c-462f-ba50-3e99c579e74f" );
    public static final String NAME = "UserDbChangePassword";
    public static final String DESCRIPTION = "Change a password.";
    // Unlike the numeric keys of the other user-database records here, these slot keys are
    // descriptive strings: "currPw", "newPw" and "user".
    public static final String SLOT_CURRENT_PASSWORD = "currPw";
    public static final String SLOT_NEW_PASSWORD = "newPw";
    public static final String SLOT_USER_ID = "user";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // Example: on a record where only setNewPassword was called, getCurrentPassword(r, null) finds
    // no "currPw" slot and returns null, while getNewPassword returns the stored string.
    public static String getCurrentPassword( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_CURRENT_PASSWORD );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    public static String getNewPassword( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_NEW_PASSWORD );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    // The user id key here is "user", whereas CRecordUserDbCreateUser and CRecordUserDbDeleteUser
    // use "1" for theirs.
    public static String getUserId( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_USER_ID );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    public static void setCurrentPassword( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_CURRENT_PASSWORD, tSlot );
    }

    public static void setNewPassword( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_NEW_PASSWORD, tSlot );
    }

    // Values are stored as STRING slots, which matches the String cast in every getter of this
    // class.
    public static void setUserId( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_USER_ID, tSlot );
    }
}
