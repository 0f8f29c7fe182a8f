/*
 * Static helpers build and read a ping record with two long values, loop and loop mirror. create()
 * makes an empty record with the ping ID, the setters store each value as a LONG slot, and the
 * getters return the stored value or the caller's default when the slot is absent.
 */
package de.renmevio.nyssr.target.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordPing
    implements IGeneratedRecord
{
    /**
     * Parsed once at class load and stamped on every record made by create().
     */
    public static final IId ID = CIdFactory.fromObject( "73265" );
    public static final String NAME = "Ping";
    public static final String DESCRIPTION = "Ping message.";
    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * The keys "1" and "2" must be the same in the getter and setter for each value.
     */
    public static final String SLOT_LOOP = "1";
    public static final String SLOT_LOOP_MIRROR = "2";

    public static @NotNull
    CRecord create()
    {
        return new CRecord( ID );
    }

    public static long getLoop(@NotNull
                               final CRecord aRecord,
                               final long aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_LOOP );
        // Casting the Object value to long unboxes it through Long: a non-Long value throws
        // ClassCastException, and a slot holding null throws NullPointerException instead of
        // returning aDefault.
        return slot == null ? aDefault : (long)slot.getValue();
    }

    public static long getLoopMirror(@NotNull
                                     final CRecord aRecord,
                                     final long aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_LOOP_MIRROR );
        return slot == null ? aDefault : (long)slot.getValue();
    }

    public static void setLoop(@NotNull
                               final CRecord aRecord,
                               final long aValue)
        throws CException
    {
        // Stored with the LONG slot type so the unboxing cast in getLoop matches the stored value.
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.LONG, aValue );
        aRecord.addSlot( SLOT_LOOP, slot );
    }

    public static void setLoopMirror(@NotNull
                                     final CRecord aRecord,
                                     final long aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.LONG, aValue );
        aRecord.addSlot( SLOT_LOOP_MIRROR, slot );
    }
}
