/*
 * Wraps one role id string in a generic CRecord via static helpers. create gives a record tagged
 * with ID, setRoleId adds the id as a STRING slot under key "1", and getRoleId returns it or the
 * supplied default.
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
 * <br/>NAME: UserDbDeleteRole
 * <br/>DESCRIPTION: Delete a role.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbDeleteRole implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "6d41016b-041d-4094-945d-8498f0b8f3be" );
    public static final String NAME = "UserDbDeleteRole";
    public static final String DESCRIPTION = "Delete a role.";
    // The role is named here by an id string, unlike CRecordUserDbCreateRole, which stores a
    // nested role record under the same key "1".
    public static final String SLOT_ROLE_ID = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // Example: if setRoleId was never called on r and nothing else wrote key "1", getRoleId(r,
    // def) finds no slot and returns def.
    public static String getRoleId( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_ROLE_ID );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    // setRoleId must be called before the record is read, for getRoleId to return a real id
    // instead of the default.
    public static void setRoleId( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_ROLE_ID, tSlot );
    }
}
