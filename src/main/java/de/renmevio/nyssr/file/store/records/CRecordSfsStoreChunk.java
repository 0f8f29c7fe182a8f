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
 * The record describes a chunk (byte array) of a file, that has to be set into the network file store.
 * Description: Store a file chunk into a network file store.
 */
public final class CRecordSfsStoreChunk implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("def6693e-5729-44a5-9532-dc5b872375d5");
    /**
     * The record name.
     */
    public static final String NAME = "SfsStoreChunk";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "Store a file chunk into a network file store.";
    /**
     * The bytes slot bytes of the file.
     */
    public static final String SLOT_BYTES = "bytes";
    /**
     * The pos slot byte position in the file.
     */
    public static final String SLOT_FILE_POSITION = "pos";
    /**
     * The path slot file path to a file that will be stored (with the bytes).
     */
    public static final String SLOT_PATH = "path";
    /**
     * The namespaces the record is valid.
     */
    public static final String[] NAMESPACES = {
    };
    /**
     * Flag that decides that this micro service is a nano service or micro service.
     */
    public static final boolean IS_NANO_SERVICE = false;


    @NotNull
    public static CRecord create() {
        // Builds a record from ID alone; path, position and bytes are added with the setters.
        return new CRecord(ID);
    }

    /**
     * The bytes slot bytes of the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static byte[] getBytes(@NotNull CRecord aRecord,  byte[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_BYTES);

        if (slot == null) {
            return aDefault;
        }

        // Assumes a byte array, as setBytes writes it with type BYTE_ARRAY.
        return (byte[]) slot.getValue();
    }

    /**
     * The pos slot byte position in the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static long getFilePosition(@NotNull CRecord aRecord,  long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_FILE_POSITION);

        if (slot == null) {
            // Without a position slot the primitive default is returned, for example 0 for the
            // start of the file.
            return aDefault;
        }

        // Unboxing a Long: a null value throws NullPointerException and an Integer throws
        // ClassCastException, so the position must be written through setFilePosition.
        return (Long) slot.getValue();
    }

    /**
     * The path slot file path to a file that will be stored (with the bytes).
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static String getPath(@NotNull CRecord aRecord,  String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PATH);

        if (slot == null) {
            return aDefault;
        }

        // Assumes a String, as setPath writes it with type STRING.
        return (String) slot.getValue();
    }

    /**
     * The bytes slot bytes of the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setBytes(@NotNull CRecord aRecord,  byte[] aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<byte[]>fromObject(CCommonSlotType.BYTE_ARRAY, aValue);

        // The chunk's end follows from its position plus the array length: 10000 bytes at position
        // 20000 cover bytes 20000 through 29999.
        aRecord.addSlot(SLOT_BYTES, slot);
    }

    /**
     * The pos slot byte position in the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setFilePosition(@NotNull CRecord aRecord,  long aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<Long>fromObject(CCommonSlotType.LONG, aValue);

        // Stored as LONG; with chunks of DEFAULT_CHUNK_SIZE (10000) bytes, the third chunk has
        // position 20000.
        aRecord.addSlot(SLOT_FILE_POSITION, slot);
    }

    /**
     * The path slot file path to a file that will be stored (with the bytes).
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setPath(@NotNull CRecord aRecord,  String aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String>fromObject(CCommonSlotType.STRING, aValue);

        // The key "path" matches the one getPath reads.
        aRecord.addSlot(SLOT_PATH, slot);
    }
}
