/*
 * Provides static helpers around a CRecord whose single slot holds a nested CRecord describing a
 * right. create tags a record with ID, setRightRecord stores the nested record as a RECORD slot
 * under key "1", and getRightRecord reads it back or returns the caller's default.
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
 * <br/>NAME: UserDbCreateRight
 * <br/>DESCRIPTION: Create a right.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public final class CRecordUserDbCreateRight implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "b75611bc-1bcd-4d95-8edb-c17630779c29" );
    public static final String NAME = "UserDbCreateRight";
    public static final String DESCRIPTION = "Create a right.";
    public static final String SLOT_RIGHT_RECORD = "1";
    public static final String[] NAMESPACES = new String[0];
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord( ID );
    }

    // The default is returned only when slot "1" is missing. A present slot is cast to CRecord, so
    // a slot holding a null value yields null, not the default.
    public static CRecord getRightRecord( @NotNull final CRecord aRecord, final CRecord aDefaultValue )
    {
        final ISlot tSlot = aRecord.getSlot( SLOT_RIGHT_RECORD );
        if ( tSlot == null )
        {
            return aDefaultValue;
        }
        return (CRecord) tSlot.getValue();
    }

    public static void setRightRecord( @NotNull final CRecord aRecord, final CRecord aValue ) throws CException
    {
        // The RECORD slot type pairs with the CRecord cast in getRightRecord.
        final ISlot tSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.RECORD, aValue );
        aRecord.addSlot( SLOT_RIGHT_RECORD, tSlot );
    }
}
