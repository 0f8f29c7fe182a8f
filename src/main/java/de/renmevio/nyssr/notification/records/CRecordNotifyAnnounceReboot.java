/*
 * Defines a generated record type that carries one optional instant under slot key "1", with
 * static helpers to create an empty record of this type and to read and write that instant. A
 * reader passes a default, which is returned when the slot was never set.
 */
package de.renmevio.nyssr.notification.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.Instant;

import org.jetbrains.annotations.NotNull;

final public class CRecordNotifyAnnounceReboot implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("df1dc210-01dd-4323-95c5-ae00e751a8be"); //$NON-NLS-1$
    public static final String NAME = "NotifyAnnounceReboot"; //$NON-NLS-1$
    public static final String DESCRIPTION = "Notification that a reboot has been announced"; //$NON-NLS-1$
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;


    public static final String SLOT_TIME = "1";

    @NotNull
    public static CRecord create() {
        // The record starts with no slots, so getTime on a fresh record returns the caller's
        // default.
        return new CRecord(ID);
    }

    public static Instant getTime(@NotNull final CRecord aRecord, final Instant defaultValue) {
        final ISlot slot = aRecord.getSlot(SLOT_TIME);
        if (slot == null) {
            return defaultValue;
        }
        // Unchecked cast: a slot under this key holding anything other than an Instant makes this
        // throw ClassCastException.
        return (Instant) slot.getValue();
    }

    public static void setTime(@NotNull final CRecord aRecord, final Instant value) throws CException {
        // The value is first wrapped as an INSTANT-typed slot and then stored under SLOT_TIME, and
        // either step may throw the declared CException.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INSTANT, value);
        aRecord.addSlot(SLOT_TIME, slot);
    }
}
