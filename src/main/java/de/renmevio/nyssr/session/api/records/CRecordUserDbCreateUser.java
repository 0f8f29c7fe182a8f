/*
 * Maps five string fields of a new user (user id, real name, email, picture and password) onto
 * slots of a generic CRecord through static helpers. create returns a record tagged with ID. Each
 * setter wraps its string as a STRING slot under a numeric key, and each getter returns the stored
 * string, or the supplied default when that key is absent. Each setter touches only its own key,
 * so they can be called in any order.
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
 * <br/>NAME: UserDbCreateUser
 * <br/>DESCRIPTION: Create a new user.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbCreateUser implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "546b4672-5612-4069-810d-8dbdfe8ffcb0" );
    public static final String NAME = "UserDbCreateUser";
    public static final String DESCRIPTION = "Create a new user.";
    // The keys are "1" user id, "2" real name, "3" email, "4" picture and "5" password. The
    // constants are declared alphabetically, so their order here does not follow the key numbers.
    public static final String SLOT_EMAIL = "3";
    public static final String SLOT_PASSWORD = "5";
    public static final String SLOT_PICTURE = "4";
    public static final String SLOT_REAL_NAME = "2";
    public static final String SLOT_USER_ID = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // Example: after only setEmail(r, value), getEmail(r, def) returns value, while getRealName(r,
    // def) finds no slot "2" and returns def.
    public static String getEmail( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_EMAIL );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        // The cast relies on slot "3" holding a string, which setEmail ensures. A value of another
        // type stored under the same key would make it throw ClassCastException.
        return (String) tSlot.getValue();
    }

    public static String getPassword( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_PASSWORD );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    public static String getPicture( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_PICTURE );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    public static String getRealName( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_REAL_NAME );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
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

    public static void setEmail( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_EMAIL, tSlot );
    }

    // The password is added as a STRING slot under "5", the same way as the other fields.
    public static void setPassword( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_PASSWORD, tSlot );
    }

    public static void setPicture( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_PICTURE, tSlot );
    }

    public static void setRealName( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_REAL_NAME, tSlot );
    }

    // The user id uses key "1", the same key CRecordUserDbDeleteUser uses for its user id.
    public static void setUserId( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_USER_ID, tSlot );
    }
}
