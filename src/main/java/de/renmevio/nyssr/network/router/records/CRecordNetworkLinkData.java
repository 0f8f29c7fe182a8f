/*
 * Defines the link data record as a set of static helpers over a generic CRecord. create() makes
 * an empty record carrying the fixed ID. Each setter wraps a value in a typed slot and stores it
 * under a numeric string key. Each getter looks that key up again and casts the stored value back.
 * Reader and writer must agree on each key and slot type, because a getter only checks that the
 * slot exists, not what it holds.
 */
package de.renmevio.nyssr.network.router.records;

import de.renmevio.nyssr.address.CNodeAddress;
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
 * Data record: A node link.
 */
public final class CRecordNetworkLinkData implements IGeneratedRecord
{
    /**
     * Fixed identity given to every record made by create(); it is what marks a CRecord as this
     * record kind.
     */
    public static final IId ID = CIdFactory.fromObject("bd91d9eb-b64a-47ef-b16e-78db6d80674b");
    public static final String NAME = "NetworkLinkData";
    public static final String DESCRIPTION = "Data record: A node link.";

    /**
     * Slot keys are strings whose numbers do not follow declaration order: costs is "4" while the
     * two nodes are "2" and "3", so a getter and setter pair is tied together only by sharing the
     * same constant.
     */
    public static final String SLOT_CONNECTION_ID = "1";
    public static final String SLOT_COSTS = "4";
    public static final String SLOT_COST_MEASURE_TIME = "5";
    public static final String SLOT_NODE1 = "2";
    public static final String SLOT_NODE2 = "3";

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
     * Returns aDefault only when no slot exists under the key; a slot holding a value of another
     * type makes the cast throw ClassCastException instead.
     */
    public static java.util.UUID getConnectionId( @NotNull CRecord aRecord, java.util.UUID aDefault )
    {
        ISlot result = aRecord.getSlot( SLOT_CONNECTION_ID );
        if( result == null )
        {
            return aDefault;
        }
        return (java.util.UUID) result.getValue();
    }

    public static int getCosts( @NotNull CRecord aRecord, int aDefault )
    {
        ISlot result = aRecord.getSlot( SLOT_COSTS );
        if( result == null )
        {
            return aDefault;
        }
        // Casting the Object to int unboxes an Integer, so this needs the slot to hold a non-null
        // Integer.
        return (int) result.getValue();
    }

    public static java.time.ZonedDateTime getCostMeasureTime( @NotNull CRecord aRecord, java.time.ZonedDateTime aDefault )
    {
        ISlot result = aRecord.getSlot( SLOT_COST_MEASURE_TIME );
        if( result == null )
        {
            return aDefault;
        }
        return (java.time.ZonedDateTime) result.getValue();
    }

    public static CNodeAddress getNode1( @NotNull CRecord aRecord, CNodeAddress aDefault )
    {
        ISlot result = aRecord.getSlot( SLOT_NODE1 );
        if( result == null )
        {
            return aDefault;
        }
        return (CNodeAddress) result.getValue();
    }

    public static CNodeAddress getNode2( @NotNull CRecord aRecord, CNodeAddress aDefault )
    {
        ISlot result = aRecord.getSlot( SLOT_NODE2 );
        if( result == null )
        {
            return aDefault;
        }
        return (CNodeAddress) result.getValue();
    }

    /**
     * Each setter pairs a slot type (UUID, INT, ZONED_DATE_TIME or NODE_ADDRESS) with the same key
     * its getter reads, so changing the type on one side without the other breaks the cast on
     * read.
     */
    public static void setConnectionId( @NotNull CRecord aRecord, java.util.UUID aValue ) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.UUID, aValue );
        aRecord.addSlot( SLOT_CONNECTION_ID, slot );
    }

    public static void setCosts( @NotNull CRecord aRecord, int aValue ) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT, aValue );
        aRecord.addSlot( SLOT_COSTS, slot );
    }

    public static void setCostMeasureTime( @NotNull CRecord aRecord, java.time.ZonedDateTime aValue ) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.ZONED_DATE_TIME, aValue );
        aRecord.addSlot( SLOT_COST_MEASURE_TIME, slot );
    }

    public static void setNode1( @NotNull CRecord aRecord, CNodeAddress aValue ) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ADDRESS, aValue );
        aRecord.addSlot( SLOT_NODE1, slot );
    }

    public static void setNode2( @NotNull CRecord aRecord, CNodeAddress aValue ) throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.NODE_ADDRESS, aValue );
        aRecord.addSlot( SLOT_NODE2, slot );
    }
}
