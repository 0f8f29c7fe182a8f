/*
 * Describes a record type that carries one message in slot "1". create builds an empty record with
 * this type's ID. setMessage wraps a message as a MESSAGE slot and adds it. getMessage reads that
 * slot back. The remaining constants give the record's name, description, namespaces and
 * nano-service flag.
 */
package de.renmevio.nyssr.transport.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordRouteMessage
    implements IGeneratedRecord
    {
    /**
     * The ID is derived from this fixed string, so every record built by create carries the same
     * type ID.
     */
    public static final IId ID = CIdFactory.fromObject( "92025e51-9a96-447b-bf06-29ba365b268b" );
    public static final String NAME = "RouteMessage";
    public static final String DESCRIPTION = "Send a Message via Router to the remote node.";

    public static final String SLOT_MESSAGE = "1";

    public static final String[] NAMESPACES = new String[]
        {
        "SYSTEM"
        };

    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create()
        {
        return new CRecord( ID );
        }

    public static CMessage getMessage( @NotNull final CRecord aRecord, final CMessage aDefault )
        {
        final ISlot slot = aRecord.getSlot( SLOT_MESSAGE );
        // A record without the slot yields the caller's default, for example getMessage( create(),
        // null ) returns null.
        if ( slot == null )
            {
            return aDefault;
            }
        else
            {
            // The cast expects the slot to hold a CMessage, which setMessage guarantees for slots
            // it created.
            return (CMessage) slot.getValue();
            }
        }

    public static void setMessage( @NotNull final CRecord aRecord, final CMessage aValue )
        throws CException
        {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.MESSAGE, aValue );
        aRecord.addSlot( SLOT_MESSAGE, slot );
        }
    }
