/*
 * Exposes an array of nested right records stored in a generic CRecord through static helpers.
 * create tags a record with ID, setRights stores a CRecord[] as a RECORD_ARRAY slot under key
 * "10", and getRights reads that array back or returns the caller's default.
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
 * <br/>NAME: UserDbGetRightList
 * <br/>DESCRIPTION: Get a list of all rights.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbGetRightList implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "5950828d-2bac-40cb-aab7-84bfcd978f45" );
    public static final String NAME = "UserDbGetRightList";
    public static final String DESCRIPTION = "Get a list of all rights.";
    // The only slot of this record is keyed "10", not "1" as in the single-slot records above, so
    // code building it must use this constant rather than a guessed literal.
    public static final String SLOT_RIGHTS = "10";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // Example: a caller passing new CRecord[0] as the default gets an empty array rather than null
    // when slot "10" is absent, so it can iterate without a null check.
    public static CRecord[] getRights( @NotNull final CRecord aRecord, final CRecord[] aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_RIGHTS );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (CRecord[]) tSlot.getValue();
    }

    // RECORD_ARRAY is the slot type that matches the CRecord[] cast in getRights.
    public static void setRights( @NotNull final CRecord aRecord, final CRecord[] aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.RECORD_ARRAY, aValue );
        aRecord.addSlot( SLOT_RIGHTS, tSlot );
    }
}
