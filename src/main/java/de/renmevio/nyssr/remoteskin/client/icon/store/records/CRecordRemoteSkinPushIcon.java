/*
 * Describes one record type with a fixed id that carries an icon as bytes plus a name and a
 * description, each in its own named slot. create builds an empty record stamped with that id.
 * Each setter wraps its value in a slot of the matching type and adds it to the record under its
 * slot name. Each getter looks that slot up, returns the caller's default when the slot is absent,
 * and otherwise casts the slot value to String or byte[]. All members are static, so callers work
 * directly on CRecord instances.
 */
package de.renmevio.nyssr.remoteskin.client.icon.store.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordRemoteSkinPushIcon
        implements IGeneratedRecord {
    /**
     * Fixed type id that create stamps on each new record of this kind.
     */
    public static final IId ID = CIdFactory.fromObject("18f0ee60-1f31-47fe-a2f3-caa1f16edc99");
    public static final String NAME = "RemoteSkinPushIcon";
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final String DESCRIPTION = "Push an icon to a RemoteSkin client.";
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Slot names shared by the setters and getters; a value stored under one name is only found by
     * the getter that reads the same constant.
     */
    public static final String SLOT_DESCRIPTION = "desc";
    public static final String SLOT_ICON = "icon";
    public static final String SLOT_NAME = "name";

    @NotNull
    public static CRecord create() {
        return new CRecord(CRecordRemoteSkinPushIcon.ID);
    }

    /**
     * Returns aDefault only when the record has no description slot; otherwise the slot value is
     * cast to String and returned.
     */
    public static String getDescription(@NotNull final CRecord aRecord,
                                        final String aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordRemoteSkinPushIcon.SLOT_DESCRIPTION);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Same lookup as the string getters, but the slot value is cast to byte[] and returned as the
     * slot holds it.
     */
    public static byte[] getIcon(@NotNull final CRecord aRecord,
                                 final byte[] aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordRemoteSkinPushIcon.SLOT_ICON);
        if (slot == null) {
            return aDefault;
        }
        return (byte[]) slot.getValue();
    }

    public static String getName(@NotNull final CRecord aRecord,
                                 final String aDefault) {
        final ISlot slot = aRecord.getSlot(CRecordRemoteSkinPushIcon.SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
    }

    /**
     * Builds a STRING-typed slot and adds it under the description name; a CException can come
     * from either of these two calls.
     */
    public static void setDescription(@NotNull final CRecord aRecord,
                                      final String aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(CRecordRemoteSkinPushIcon.SLOT_DESCRIPTION, slot);
    }

    public static void setIcon(@NotNull final CRecord aRecord,
                               final byte[] aValue)
            throws CException {
        // BYTE_ARRAY is the slot type that matches the byte[] cast in getIcon.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(CRecordRemoteSkinPushIcon.SLOT_ICON, slot);
    }

    public static void setName(@NotNull final CRecord aRecord,
                               final String aValue)
            throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(CRecordRemoteSkinPushIcon.SLOT_NAME, slot);
    }
}
