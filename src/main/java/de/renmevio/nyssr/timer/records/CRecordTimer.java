/*
 * Defines the "Timer" record type and static accessors for its five timer slots: counter, owner,
 * repeat flag, timeout and timer handle. create builds an empty record with the type id, the
 * setters wrap values in typed slots, and the getters read them back. Each getter and setter pair
 * shares one slot key constant. A getter returns the caller's default while its slot is absent.
 */
package de.renmevio.nyssr.timer.records;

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

public final class CRecordTimer implements IGeneratedRecord
{
    /**
     * Type id that create passes to every new CRecord, marking the record as a timer record.
     */
    public static final IId ID = CIdFactory.fromObject("8dd21678-6bcc-47e5-aad4-a76d1b7273b2");
    public static final String NAME = "Timer";
    public static final String DESCRIPTION = "Timer slots filled in for a timer message.";

    /**
     * Slot keys used with getSlot and addSlot; a getter finds a value only if the matching setter
     * stored it under the same string.
     */
    public static final String SLOT_COUNTER = "f3a8aad8-390e-425d-939a-2e7c7df930e1";
    public static final String SLOT_OWNER = "b43221a6-5e03-4594-82eb-392a08cfea6a";

    public static final String SLOT_REPEATED_TIMER = "eb03ec52-bc92-4805-9556-3341dfa7dcac";
    public static final String SLOT_TIMEOUT = "425a62b4-aa1b-4ca4-8cbd-303582c9d762";
    public static final String SLOT_TIMER_HANDLE = "5d25d7ec-7d8a-4a65-b42a-f16bbbaabd45";
    /**
     * Empty, so no namespaces are declared for this record type.
     */
    public static final String[] NAMESPACES = new String[] {};
    public static final boolean IS_NANO_SERVICE = false;


    /**
     * The record starts with no slots, so every getter returns its default until a setter has run.
     */
    @NotNull
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * The value is cast to Long and unboxed, so the slot must hold a long, as setCounter stores it
     * with the LONG slot type.
     */
    public static long getCounter(@NotNull CRecord aRecord, long aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_COUNTER);
        if (slot == null)
        {
            return aDefault;
        }
        return (Long) slot.getValue();
    }

    /**
     * Unlike the primitive getters, nothing is unboxed here, so a null default is passed straight
     * back when the slot is missing.
     */
    public static CTargetAddress getOwner(@NotNull CRecord aRecord, CTargetAddress aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_OWNER);
        if (slot == null)
        {
            return aDefault;
        }
        return (CTargetAddress) slot.getValue();
    }

    /**
     * The cast to Boolean relies on setRepeatedTimer having stored the value with the BOOLEAN slot
     * type.
     */
    public static boolean getRepeatedTimer(@NotNull CRecord aRecord, boolean aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_REPEATED_TIMER);
        if (slot == null)
        {
            return aDefault;
        }
        return (Boolean) slot.getValue();
    }

    public static long getTimeout(@NotNull CRecord aRecord, long aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_TIMEOUT);
        if (slot == null)
        {
            return aDefault;
        }
        return (Long) slot.getValue();
    }

    public static long getTimerHandle(@NotNull CRecord aRecord, long aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_TIMER_HANDLE);
        if (slot == null)
        {
            return aDefault;
        }
        return (Long) slot.getValue();
    }

    public static void setCounter(@NotNull CRecord aRecord, long aValue)
        throws CException
    {
        // The long is boxed into a LONG slot, which getCounter later casts back to Long; slot
        // creation can throw CException.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_COUNTER, slot);
    }

    public static void setOwner(@NotNull CRecord aRecord, CTargetAddress aValue)
        throws CException
    {
        // Stored with the TARGET_ADDRESS slot type so that getOwner's cast to CTargetAddress
        // matches.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_OWNER, slot);
    }

    public static void setRepeatedTimer(@NotNull CRecord aRecord, boolean aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_REPEATED_TIMER, slot);
    }

    public static void setTimeout(@NotNull CRecord aRecord, long aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMEOUT, slot);
    }

    public static void setTimerHandle(@NotNull CRecord aRecord, long aValue)
        throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMER_HANDLE, slot);
    }
}
