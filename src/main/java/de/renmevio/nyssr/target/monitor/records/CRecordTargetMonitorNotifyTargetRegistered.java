/*
 * Static helpers build and read a record stamped with the target-registered notification ID,
 * carrying five values: target address, name, class name, simple class name and queue id. create()
 * gives an empty record, each setter wraps one value in a typed slot under a fixed key, and each
 * getter reads that key back. A getter falls back to the caller's default when the slot is
 * missing, so a reader must handle a partly filled record. For example, on a fresh create()
 * record, getName(r, "none") returns "none", and after setName(r, "pinger") it returns "pinger".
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

public final class CRecordTargetMonitorNotifyTargetRegistered
    implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject( "45950e8f-b034-4ac0-91ff-793eb4a4e193" );
    public static final String NAME = "TargetMonitorNotifyTargetRegistered";
    public static final String DESCRIPTION = "Target Monitor: Monitored target registered.";
    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Keys "1" and "2" match the deregistered record's address and name slots, so both notices
     * expose those two values under the same keys.
     */
    public static final String SLOT_ADDRESS = "1";
    public static final String SLOT_NAME = "2";
    public static final String SLOT_CLASS_NAME = "3";
    public static final String SLOT_SIMPLE_CLASS_NAME = "4";
    /**
     * The queue id slot holds an IId, not a string, so it must be written with setQueueId to be
     * read by getQueueId.
     */
    public static final String SLOT_QUEUE_ID = "5";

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
        return slot == null ? aDefault : (CTargetAddress)slot.getValue();
    }

    public static String getClassName(@NotNull
                                      final CRecord aRecord,
                                      final String aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_CLASS_NAME );
        // Class name and simple class name are stored separately, and each one falls back to its
        // own default independently when absent.
        return slot == null ? aDefault : (String)slot.getValue();
    }

    public static String getName(@NotNull
                                 final CRecord aRecord,
                                 final String aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_NAME );
        return slot == null ? aDefault : (String)slot.getValue();
    }

    public static IId getQueueId(@NotNull
                                 final CRecord aRecord,
                                 final IId aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_QUEUE_ID );
        // The value is cast to IId; a slot under this key of another type throws
        // ClassCastException, and a null value yields null instead of aDefault.
        return slot == null ? aDefault : (IId)slot.getValue();
    }

    public static String getSimpleClassName(@NotNull
                                            final CRecord aRecord,
                                            final String aDefault)
    {
        final ISlot slot = aRecord.getSlot( SLOT_SIMPLE_CLASS_NAME );
        return slot == null ? aDefault : (String)slot.getValue();
    }

    public static void setAddress(@NotNull
                                  final CRecord aRecord,
                                  final CTargetAddress aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.TARGET_ADDRESS, aValue );
        aRecord.addSlot( SLOT_ADDRESS, slot );
    }

    public static void setClassName(@NotNull
                                    final CRecord aRecord,
                                    final String aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_CLASS_NAME, slot );
    }

    public static void setName(@NotNull
                               final CRecord aRecord,
                               final String aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        aRecord.addSlot( SLOT_NAME, slot );
    }

    public static void setQueueId(@NotNull
                                  final CRecord aRecord,
                                  final IId aValue)
        throws CException
    {
        // Stored with the ID slot type so the IId cast in getQueueId matches; the other setters
        // here use STRING or TARGET_ADDRESS.
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.ID, aValue );
        aRecord.addSlot( SLOT_QUEUE_ID, slot );
    }

    public static void setSimpleClassName(@NotNull
                                          final CRecord aRecord,
                                          final String aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
        // Any CException from building the slot propagates before addSlot runs, so the record is
        // not touched on that path.
        aRecord.addSlot( SLOT_SIMPLE_CLASS_NAME, slot );
    }
}
