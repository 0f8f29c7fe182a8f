package de.renmevio.nyssr.file.store.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Request a file from the local file store.
 */
public final class CRecordFileStoreRequestFile implements IGeneratedRecord {

    /**
     * Fixed identifier of this record type; every record made by create() carries it.
     */
    public static final IId ID = CIdFactory.fromObject("0b85e177-500e-47dc-b794-4675e0985d94");
    public static final String NAME = "FileStoreRequestFile";
    public static final String DESCRIPTION = "Request a file from the local file store.";

    /**
     * Slot keys shared by the getters and setters below; records built elsewhere must use the same
     * keys to be read here.
     */
    public static final String SLOT_BYTES = "ba";
    public static final String SLOT_DELIVERY_TYPE = "how";
    public static final String SLOT_FILE = "file";
    public static final String SLOT_FILE_RECORD = "rec";
    public static final String SLOT_HASH = "hash";
    public static final String SLOT_PATH = "path";

    public static final String[] NAMESPACES = {"SYSTEM"};

    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new empty record for this class/type.
     *
     * @return New empty record.
     */
    @NotNull
    public static CRecord create() {
        // The new record has no slots, so every getter returns its default until a setter runs.
        return new CRecord(ID);
    }

    /**
     * Read the value of the slot.
     *
     * @param aRecord Record to read the value from.
     * @param aDefault Default value returned if the slot could not be found.
     * @return Value of the slot.
     */
    @Nullable
    public static byte[] getBytes(@NotNull final CRecord aRecord, @Nullable final byte[] aDefault) {
        // The default applies only when the slot is absent; a present slot holding null yields
        // null. A value of another type under this key makes the cast fail.
        final ISlot slot = aRecord.getSlot(SLOT_BYTES);
        if (slot == null) {
            return aDefault;
        }

        return (byte[]) slot.getValue();
    }

    /**
     * Read the value of the slot.
     *
     * @param aRecord Record to read the value from.
     * @param aDefault Default value returned if the slot could not be found.
     * @return Value of the slot.
     * @see EFileDeliveryType
     */
    public static byte getDeliveryType(@NotNull final CRecord aRecord, final byte aDefault) {
        // Callers compare the result with EFileDeliveryType.getType(); the default covers requests
        // that never set the slot.
        final ISlot slot = aRecord.getSlot(SLOT_DELIVERY_TYPE);
        if (slot == null) {
            return aDefault;
        }

        // The cast unboxes the slot value, so a present slot must hold a Byte; a null value or any
        // other type throws instead of falling back to the default.
        return (byte) slot.getValue();
    }

    /**
     * Read the value of the slot.
     *
     * @param aRecord Record to read the value from.
     * @param aDefault Default value returned if the slot could not be found.
     * @return Value of the slot.
     */
    @Nullable
    public static Object getFile(@NotNull final CRecord aRecord, @Nullable final Object aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_FILE);
        if (slot == null) {
            return aDefault;
        }

        // Returned uncast, so the caller decides which file type to expect.
        return slot.getValue();
    }

    /**
     * Read the value of the slot.
     *
     * @param aRecord Record to read the value from.
     * @param aDefault Default value returned if the slot could not be found.
     * @return Value of the slot.
     */
    @Nullable
    public static CRecord getFileRecord(@NotNull final CRecord aRecord, @Nullable final CRecord aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_FILE_RECORD);
        if (slot == null) {
            return aDefault;
        }

        // A slot under this key holding anything but a record makes the cast fail.
        return (CRecord) slot.getValue();
    }

    /**
     * Read the value of the slot.
     *
     * @param aRecord Record to read the value from.
     * @param aDefault Default value returned if the slot could not be found.
     * @return Value of the slot.
     */
    @Nullable
    public static String getHash(@NotNull final CRecord aRecord, @Nullable final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_HASH);
        if (slot == null) {
            return aDefault;
        }

        // Present slot with a null value returns null, not the default.
        return (String) slot.getValue();
    }

    /**
     * Read the value of the slot.
     *
     * @param aRecord Record to read the value from.
     * @param aDefault Default value returned if the slot could not be found.
     * @return Value of the slot.
     */
    @Nullable
    public static String getPath(@NotNull final CRecord aRecord, @Nullable final String aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefault;
        }

        // Present slot with a null value returns null, not the default.
        return (String) slot.getValue();
    }

    /**
     * (Over)writes the value for the slot.
     *
     * @param aRecord Record to set the value within.
     * @param aValue Value to set.
     * @throws CException If the slot could not be created.
     */
    public static void setBytes(@NotNull final CRecord aRecord, @Nullable final byte[] aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_BYTES, slot);
    }

    /**
     * (Over)writes the value for the slot.
     *
     * @param aRecord Record to set the value within.
     * @param aValue Value to set.
     * @throws CException If the slot could not be created.
     */
    public static void setDeliveryType(@NotNull final CRecord aRecord, final byte aValue) throws CException {
        // Pass a code from EFileDeliveryType.getType() so getDeliveryType reads back a known
        // value.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
        aRecord.addSlot(SLOT_DELIVERY_TYPE, slot);
    }

    /**
     * (Over)writes the value for the slot.
     *
     * @param aRecord Record to set the value within.
     * @param aValue Value to set.
     * @throws CException If the slot could not be created.
     */
    public static void setFile(@NotNull final CRecord aRecord, @Nullable final Object aValue) throws CException {
        // OBJECT slots accept any value type; getFile returns it without checking.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_FILE, slot);
    }

    /**
     * (Over)writes the value for the slot.
     *
     * @param aRecord Record to set the value within.
     * @param aValue Value to set.
     * @throws CException If the slot could not be created.
     */
    public static void setFileRecord(@NotNull final CRecord aRecord, @Nullable final CRecord aValue) throws CException {
        // Nests a whole record inside this request under the key "rec".
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_FILE_RECORD, slot);
    }

    /**
     * (Over)writes the value for the slot.
     *
     * @param aRecord Record to set the value within.
     * @param aValue Value to set.
     * @throws CException If the slot could not be created.
     */
    public static void setHash(@NotNull final CRecord aRecord, @Nullable final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_HASH, slot);
    }

    /**
     * (Over)writes the value for the slot.
     *
     * @param aRecord Record to set the value within.
     * @param aValue Value to set.
     * @throws CException If the slot could not be created.
     */
    public static void setPath(@NotNull final CRecord aRecord, @Nullable final String aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }
}
