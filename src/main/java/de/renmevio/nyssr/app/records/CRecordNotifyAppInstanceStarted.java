/*
 * Describes the notification record for a started application instance, which carries that
 * instance as a nested record in its one slot. create stamps the type ID, setInstance stores the
 * nested record as a RECORD slot, and getInstance casts it back, returning the default when the
 * slot is absent.
 */
package de.renmevio.nyssr.app.records;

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
 * Whenever an application instance has been started, this notification service
 * will be triggered.
 * Direction: App Instance Registry --> Public.
 * <p>
 * This is an automatically generated class!
 */
public final class CRecordNotifyAppInstanceStarted implements IGeneratedRecord {

    /**
     * Type identifier for records built by create, made once from the fixed string.
     */
    public static final IId ID = CIdFactory.fromObject(
            "f2be95a8-50a5-4a42-a1f3-53eb3a02145d");

    public static final String NAME = "NotifyAppInstanceStarted";

    public static final String DESCRIPTION = "Whenever an application instance has been started, this notification service will be triggered. Direction: App Instance Registry --> Public.";

    /**
     * The only slot; it holds a whole instance record as a nested CRecord rather than its fields
     * one by one.
     */
    public static final String SLOT_INSTANCE = "1";

    /**
     * Listed under the SYSTEM namespace, while the data records leave their namespace list empty.
     */
    public static final String[] NAMESPACES = new String[]{"SYSTEM"};

    /**
     * true marks this record type as a nano service.
     */
    public static final boolean IS_NANO_SERVICE = true;

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the slot is missing; otherwise the slot's value is cast to
     * CRecord.
     */
    public static CRecord getInstance(@NotNull final CRecord aRecord, final CRecord aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE);
        return _data == null
                    ? aDefault
                    : (CRecord) _data.getValue();
    }

    /**
     * Wraps aValue in a RECORD slot; a CException from the factory or from addSlot propagates.
     */
    public static void setInstance(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_INSTANCE, _slot);
    }

}
