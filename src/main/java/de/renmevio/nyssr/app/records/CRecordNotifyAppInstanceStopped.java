/*
 * Describes the notification record for an application instance that has stopped: the instance as
 * a nested record plus an integer result code and a result text. create stamps the type ID. Each
 * setter stores its value in a typed slot under keys 1 to 3, and each getter casts it back, using
 * the default only when the slot is absent.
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
 * Whenever an application instance has been stopped finally, this notification service
 * will be triggered.
 * Direction: App Instance Registry --> Public.
 * <p>
 * This is an automatically generated class!
 */
public final class CRecordNotifyAppInstanceStopped implements IGeneratedRecord {

    /**
     * Type identifier for records built by create, made once from the fixed string.
     */
    public static final IId ID = CIdFactory.fromObject(
            "1ad3c911-741c-4d4f-b726-f9fa041ff138");

    public static final String NAME = "NotifyAppInstanceStopped";

    public static final String DESCRIPTION = "Whenever an application instance has been stopped finally, this notification service will be triggered. Direction: App Instance Registry --> Public.";

    public static final String SLOT_INSTANCE = "1";

    /**
     * Result code and text are separate slots, so either can be set without the other; the getter
     * for an unset one returns its default.
     */
    public static final String SLOT_RESULT_CODE = "2";

    public static final String SLOT_RESULT_TEXT = "3";

    /**
     * The SYSTEM namespace and the nano-service flag match the started notification.
     */
    public static final String[] NAMESPACES = new String[]{"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;


    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }


    public static CRecord getInstance(@NotNull final CRecord aRecord, final CRecord aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_INSTANCE);
        return _data == null
                    ? aDefault
                    : (CRecord) _data.getValue();
    }

    /**
     * The cast unboxes an Integer: a present slot must hold a non-null Integer, for example 0
     * stored by setResultCode, otherwise the cast throws.
     */
    public static int getResultCode(@NotNull final CRecord aRecord, final int aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_RESULT_CODE);
        return _data == null
                    ? aDefault
                    : (int) _data.getValue();
    }

    public static String getResultText(@NotNull final CRecord aRecord, final String aDefault) {
        final ISlot _data = aRecord.getSlot(SLOT_RESULT_TEXT);
        return _data == null
                    ? aDefault
                    : (String) _data.getValue();
    }


    /**
     * Same RECORD slot type and key 1 as the started notification.
     */
    public static void setInstance(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_INSTANCE, _slot);
    }

    /**
     * aValue is boxed to an Integer for an INT slot, the type that getResultCode unboxes.
     */
    public static void setResultCode(@NotNull final CRecord aRecord, final int aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_RESULT_CODE, _slot);
    }

    public static void setResultText(@NotNull final CRecord aRecord, final String aValue) throws CException {
        final ISlot _slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_RESULT_TEXT, _slot);
    }

}
