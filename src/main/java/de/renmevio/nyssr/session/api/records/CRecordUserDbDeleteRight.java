/*
 * Holds a single string naming a right inside a generic CRecord, using static helpers. create tags
 * a record with ID, setRight stores the string as a STRING slot under key "1", and getRight reads
 * it back or returns the caller's default.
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
 * <br/>NAME: UserDbDeleteRight
 * <br/>DESCRIPTION: Delete right permanently.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbDeleteRight implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "0f385743-10f3-4383-90c3-0df4c10c8af8" );
    public static final String NAME = "UserDbDeleteRight";
    public static final String DESCRIPTION = "Delete right permanently.";
    // The right is addressed by a plain string under key "1", whereas CRecordUserDbCreateRight
    // carries a whole nested record under the same key.
    public static final String SLOT_RIGHT = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // The default is returned only when slot "1" is absent. A present slot is cast to String, and
    // a value of another type makes the cast throw ClassCastException.
    public static String getRight( @NotNull final CRecord aRecord, final String aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_RIGHT );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (String) tSlot.getValue();
    }

    public static void setRight( @NotNull final CRecord aRecord, final String aValue ) throws CException
    {
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_RIGHT, tSlot );
    }
}
