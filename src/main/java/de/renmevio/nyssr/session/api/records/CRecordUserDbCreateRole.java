/*
 * Offers static helpers around a CRecord that carries one nested CRecord describing a role. create
 * stamps a record with ID, setRoleRecord adds the nested record as a RECORD slot under key "1",
 * and getRoleRecord reads that slot back, falling back to the caller's default.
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
 * <br/>NAME: UserDbCreateRole
 * <br/>DESCRIPTION: Create a role.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbCreateRole implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "8c254063-959a-4cb3-8736-242c1a59ad69" );
    public static final String NAME = "UserDbCreateRole";
    public static final String DESCRIPTION = "Create a role.";
    // Getter and setter both use this key. Renaming it would leave records already built under "1"
    // unreadable through getRoleRecord, which would then return the default.
    public static final String SLOT_ROLE_RECORD = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // If the slot holds something other than a CRecord, the cast throws ClassCastException instead
    // of yielding the default.
    public static CRecord getRoleRecord( @NotNull final CRecord aRecord, final CRecord aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_ROLE_RECORD );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (CRecord) tSlot.getValue();
    }

    public static void setRoleRecord( @NotNull final CRecord aRecord, final CRecord aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.RECORD, aValue );
        aRecord.addSlot( SLOT_ROLE_RECORD, tSlot );
    }
}
