/*
 * Static helpers build and read a record stamped with the target-deregistered notification ID.
 * create() makes an empty record with that ID, and the setters store a target address under slot
 * "1" and a name under slot "2". The getters hand back the stored value, or the caller's default
 * when the slot is absent.
 */
package de.renmevio.nyssr.target.monitor.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordTargetMonitorNotifyTargetDeregistered
    implements IGeneratedRecord
{
    /**
     * Parsed once when the class loads; create() stamps every new record with it, so records of
     * this kind can be told apart.
     */
    public static final IId ID = CIdFactory.fromObject( "02a157fe-13c5-4b45-8182-b16ff6172fd0" );
    public static final String NAME = "TargetMonitorNotifyTargetDeregistered";
    public static final String DESCRIPTION = "Target Monitor: Monitored target de-registered.";
    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Slot keys are plain strings, so each getter and setter must use the same constant to find
     * the same slot.
     */
    public static final String SLOT_ADDRESS = "1";
    public static final String SLOT_NAME = "2";

    public static @NotNull
    CRecord create()
    {
        return new CRecord( ID );
    }

    public static CTargetAddress getAddress(@NotNull
                                            final CRecord aRecord,
                                            final CTargetAddress aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_ADDRESS );
        // The cast is unchecked at compile time: a slot under this key holding another type throws
        // ClassCastException, and a slot whose value is null returns null rather than aDefault.
        return slot == null ? aDefault : (CTargetAddress)slot.getValue();
    }

    public static String getName(@NotNull
                                 final CRecord aRecord,
                                 final String aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_NAME );
        return slot == null ? aDefault : (String)slot.getValue();
    }

    public static void setAddress(@NotNull
                                  final CRecord aRecord,
                                  final CTargetAddress aValue)
        throws CException
    {
        // The address is wrapped as a TARGET_ADDRESS slot, which is the type getAddress casts back
        // to; a CException from the factory propagates to the caller.
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.TARGET_ADDRESS, aValue );
        aRecord.addSlot( SLOT_ADDRESS, slot );
    }

    public static void setName(@NotNull
                               final CRecord aRecord,
                               final String aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_NAME, slot );
    }
}
