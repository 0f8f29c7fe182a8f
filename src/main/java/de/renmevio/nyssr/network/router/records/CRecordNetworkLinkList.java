/*
 * Defines the link list record as static helpers over a generic CRecord. create() makes an empty
 * record with the fixed ID, setLinks stores a whole array of records as one RECORD_ARRAY slot
 * under key "1", and getLinks reads that slot back.
 */
package de.renmevio.nyssr.network.router.records;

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
 * Data record: links and their costs.
 */
public final class CRecordNetworkLinkList implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject("0de40305-9503-4b1d-ab5b-c7cae98e2a42");
    public static final String NAME = "NetworkLinkList";
    public static final String DESCRIPTION = "Data record: links and their costs.";

    public static final String SLOT_LINKS = "1";

    public static final String[] NAMESPACES = new String[]
    {
    };

    public static final boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create()
    {
        return new CRecord( ID );
    }

    /**
     * Returns aDefault only when key "1" has no slot; otherwise it casts the stored value to a
     * CRecord array, which throws ClassCastException if something else was stored there.
     */
    public static de.renmevio.nyssr.record.CRecord[] getLinks( @NotNull CRecord aRecord, de.renmevio.nyssr.record.CRecord[] aDefault )
    {
        ISlot result = aRecord.getSlot( SLOT_LINKS );
        if( result == null )
        {
            return aDefault;
        }
        return (de.renmevio.nyssr.record.CRecord[]) result.getValue();
    }

    public static void setLinks( @NotNull CRecord aRecord, de.renmevio.nyssr.record.CRecord[] aValue ) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.RECORD_ARRAY, aValue );
        aRecord.addSlot( SLOT_LINKS, slot );
    }
}
