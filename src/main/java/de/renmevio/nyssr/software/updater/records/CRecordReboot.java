/*
 * Defines the Reboot record type with two optional slots: an int code under key "2" and a
 * ZonedDateTime under key "1". The keys are fixed strings and do not follow the order in which the
 * fields are declared. create() makes an empty record; the setters add typed slots and the getters
 * read them back, each returning the caller's default when its slot is absent.
 */
package de.renmevio.nyssr.software.updater.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;

/**
 * You can create a new record of this type with {@link CRecordReboot#create()}
 */
public final class CRecordReboot implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("12a32a43-605a-465e-9af5-7a11285bae5f");
    public static final String NAME = "Reboot";
    public static final String DESCRIPTION = "Reboot the node.";
    public static final String SLOT_CODE = "2";
    public static final String SLOT_TIME = "1";
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;



    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * For example, on a record built by create() with no setCode call, getCode(r, 0) returns 0.
     */
    public static int getCode(@NotNull final CRecord aRecord, final int aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_CODE);
        if(tSlot == null) {
            return aDefault;
        }
        // Casting an Object with (int) casts it to Integer and unboxes it, so the stored value
        // must be a non-null Integer.
        return (int)tSlot.getValue();
    }

    /**
     * Returns aDefault when no time slot exists; a value of any other type makes the cast throw
     * ClassCastException.
     */
    public static ZonedDateTime getTime(@NotNull final CRecord aRecord, final ZonedDateTime aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_TIME);
        if(tSlot == null) {
            return aDefault;
        }
        return (ZonedDateTime)tSlot.getValue();
    }

    /**
     * The int is boxed into an INT slot; slot creation or addSlot may throw CException.
     */
    public static void setCode(@NotNull final CRecord aRecord, final int aCode) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aCode);
        aRecord.addSlot(SLOT_CODE, tSlot);
    }

    /**
     * The time is stored as a ZONED_DATE_TIME slot, and its zone travels with the value.
     */
    public static void setTime(@NotNull final CRecord aRecord, final ZonedDateTime aTime) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ZONED_DATE_TIME, aTime);
        aRecord.addSlot(SLOT_TIME, tSlot);
    }
}
