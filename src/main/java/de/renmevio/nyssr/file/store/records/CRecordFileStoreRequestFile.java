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

/**
 * A nano service request in the SYSTEM namespace that fetches a file from the local store. Its
 * slot keys are short words rather than numbers, and each must stay distinct within the record.
 * The delivery type is a plain byte, such as the value EFileDeliveryType.getType returns.
 */
public final class CRecordFileStoreRequestFile implements IGeneratedRecord {

    /** The unique id (record-id) of this record */
    public static final IId ID = CIdFactory.fromObject("0b85e177-500e-47dc-b794-4675e0985d94");

    /** The name of this record */
    public static final String NAME = "FileStoreRequestFile";

    /** The description of this record */
    public static final String DESCRIPTION = "Request a file from the local file store.";

    /**
     * The unique slot-key (of the slot type 'byte[]') for the field bytes
     * Description: The contents of the given file
     */
    public static final String SLOT_BYTES = "ba";

    /**
     * The unique slot-key (of the slot type 'byte') for the field delivery type
     * Description: How the file should be delivered back
     */
    public static final String SLOT_DELIVERY_TYPE = "how";

    /**
     * The unique slot-key (of the slot type 'Object') for the field file
     * Description: The object being requested
     */
    public static final String SLOT_FILE = "file";

    /**
     * The unique slot-key (of the slot type 'Record') for the field file record
     * Description: The meta data of the file
     */
    public static final String SLOT_FILE_RECORD = "rec";

    /**
     * The unique slot-key (of the slot type 'String') for the field hash
     * Description: The hash of the file
     */
    public static final String SLOT_HASH = "hash";

    /**
     * The unique slot-key (of the slot type 'String') for the field path
     * Description: The path of the file
     */
    public static final String SLOT_PATH = "path";

    /** The namespaces of this record */
    public static final String[] NAMESPACES = {"SYSTEM"};

    /**
     * Whether this record is a nano service
     */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Creates a new instance of this type of record with its unique id associated
     * @return the new instance
     */
    @NotNull
    public static CRecord create() {
        // Each call returns a fresh record that holds only the id. All six fields stay absent
        // until set.
        return new CRecord(ID);
    }

    /**
     * Accesses the bytes field of the record {@link CRecordFileStoreRequestFile}
     * The contents of the given file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field bytes
     *   @see #SLOT_BYTES
     */
    public static byte[] getBytes(@NotNull final CRecord aRecord, final byte[] aDefaultValue) {
        // A missing slot yields the default, which may be null. Otherwise the value is cast to
        // byte[].
        final ISlot slot = aRecord.getSlot(SLOT_BYTES);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (byte[])slot.getValue();
        }
    }

    /**
     * Accesses the delivery type field of the record {@link CRecordFileStoreRequestFile}
     * How the file should be delivered back
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field delivery type
     *   @see #SLOT_DELIVERY_TYPE
     */
    public static byte getDeliveryType(@NotNull final CRecord aRecord, final byte aDefaultValue) {
        // The value is unboxed from Byte, so a slot holding null throws NullPointerException. The
        // byte is returned unchecked, so codes other than those in EFileDeliveryType reach the
        // caller.
        final ISlot slot = aRecord.getSlot(SLOT_DELIVERY_TYPE);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (Byte)slot.getValue();
        }
    }

    /**
     * Accesses the file field of the record {@link CRecordFileStoreRequestFile}
     * The object being requested
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field file
     *   @see #SLOT_FILE
     */
    public static Object getFile(@NotNull final CRecord aRecord, final Object aDefaultValue) {
        // There is no cast here. The slot type is OBJECT, so the caller must check the runtime
        // type of what comes back.
        final ISlot slot = aRecord.getSlot(SLOT_FILE);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return slot.getValue();
        }
    }

    /**
     * Accesses the file record field of the record {@link CRecordFileStoreRequestFile}
     * The meta data of the file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field file record
     *   @see #SLOT_FILE_RECORD
     */
    public static CRecord getFileRecord(@NotNull final CRecord aRecord, final CRecord aDefaultValue) {
        // A missing slot yields the default. Otherwise the value is cast to CRecord.
        final ISlot slot = aRecord.getSlot(SLOT_FILE_RECORD);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (CRecord)slot.getValue();
        }
    }

    /**
     * Accesses the hash field of the record {@link CRecordFileStoreRequestFile}
     * The hash of the file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field hash
     *   @see #SLOT_HASH
     */
    public static String getHash(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // A missing slot yields the default. Otherwise the value is cast to String.
        final ISlot slot = aRecord.getSlot(SLOT_HASH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (String)slot.getValue();
        }
    }

    /**
     * Accesses the path field of the record {@link CRecordFileStoreRequestFile}
     * The path of the file
     * @param aRecord      The source record
     * @param aDefaultValue The default value if there is no value
     * @return The value of the field path
     *   @see #SLOT_PATH
     */
    public static String getPath(@NotNull final CRecord aRecord, final String aDefaultValue) {
        // A missing slot yields the default. Otherwise the value is cast to String.
        final ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefaultValue;
        } else {
            return (String)slot.getValue();
        }
    }

    /**
     * Changes the bytes field of the record {@link CRecordFileStoreRequestFile}
     * The contents of the given file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_BYTES
     */
    public static void setBytes(@NotNull final CRecord aRecord, final byte[] aValue) throws CException {
        // The BYTE_ARRAY slot type must match the byte[] cast in getBytes.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot(SLOT_BYTES, slot);
    }

    /**
     * Changes the delivery type field of the record {@link CRecordFileStoreRequestFile}
     * How the file should be delivered back
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_DELIVERY_TYPE
     */
    public static void setDeliveryType(@NotNull final CRecord aRecord, final byte aValue) throws CException {
        // aValue is boxed to Byte for the BYTE slot, which matches the unboxing in
        // getDeliveryType. For example, EFileDeliveryType.FILE.getType() stores 2.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE, aValue);
        aRecord.addSlot(SLOT_DELIVERY_TYPE, slot);
    }

    /**
     * Changes the file field of the record {@link CRecordFileStoreRequestFile}
     * The object being requested
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_FILE
     */
    public static void setFile(@NotNull final CRecord aRecord, final Object aValue) throws CException {
        // The OBJECT slot type takes any value, and getFile returns it uncast.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_FILE, slot);
    }

    /**
     * Changes the file record field of the record {@link CRecordFileStoreRequestFile}
     * The meta data of the file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_FILE_RECORD
     */
    public static void setFileRecord(@NotNull final CRecord aRecord, final CRecord aValue) throws CException {
        // The RECORD slot type must match the CRecord cast in getFileRecord.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
        aRecord.addSlot(SLOT_FILE_RECORD, slot);
    }

    /**
     * Changes the hash field of the record {@link CRecordFileStoreRequestFile}
     * The hash of the file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_HASH
     */
    public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type must match the String cast in getHash.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_HASH, slot);
    }

    /**
     * Changes the path field of the record {@link CRecordFileStoreRequestFile}
     * The path of the file
     * @param aRecord The record containing the value
     * @param aValue The new value to be put
     * @throws CException If the value cannot be put into the record
     *   @see #SLOT_PATH
     */
    public static void setPath(@NotNull final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type must match the String cast in getPath.
        final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
    }
}
