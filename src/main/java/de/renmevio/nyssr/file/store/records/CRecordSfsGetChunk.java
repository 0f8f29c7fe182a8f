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
 * The record gets a chunk (byte array) of a file, from the network file store.
 * Description: Get a file chunk from a network file store.
 */
public final class CRecordSfsGetChunk implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("60ff0699-bca8-400b-a997-7a1bbb8724c9");
    /**
     * The record name.
     */
    public static final String NAME = "SfsGetChunk";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "Get a file chunk from a network file store.";
    /**
     * The bytes slot content bytes of the file.
     */
    public static final String SLOT_BYTES = "bytes";
    /**
     * The len slot amount of bytes to be read from the file.
     */
    public static final String SLOT_CHUNK_LENGTH = "len";
    /**
     * The pos slot byte position to be read from the file.
     */
    public static final String SLOT_CHUNK_POSITION = "pos";
    /**
     * The path slot file path to a file.
     */
    public static final String SLOT_PATH = "path";
    /**
     * The hash slot hash of the file; the file store (same record ID) finds the file by it.
     */
    public static final String SLOT_HASH = "hash";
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
        // Builds a record from ID alone; unlike the other records, its slot keys are the words
        // "path", "pos", "len" and "bytes".
        return new CRecord(ID);
    }

    /**
     * The bytes slot content bytes of the file.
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
     * The len slot amount of bytes to be read from the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static int getChunkLength(@NotNull CRecord aRecord,  int aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CHUNK_LENGTH);

        // The primitive default is returned when no length was given.
        if (slot == null) {
            return aDefault;
        }

        // Unboxing an Integer: a null value throws NullPointerException and a Long throws
        // ClassCastException, so the length must be written through setChunkLength.
        return (Integer) slot.getValue();
    }

    /**
     * The pos slot byte position to be read from the file.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    public static long getChunkPosition(@NotNull CRecord aRecord,  long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_CHUNK_POSITION);

        if (slot == null) {
            return aDefault;
        }

        // The position is a long so offsets past Integer.MAX_VALUE can be addressed, while one
        // chunk length stays an int, the size limit of a Java array.
        return (Long) slot.getValue();
    }

    /**
     * The path slot file path to a file.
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
     * The bytes slot content bytes of the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setBytes(@NotNull CRecord aRecord,  byte[] aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<byte[]>fromObject(CCommonSlotType.BYTE_ARRAY, aValue);

        // Stored as BYTE_ARRAY to match the byte[] cast in getBytes.
        aRecord.addSlot(SLOT_BYTES, slot);
    }

    /**
     * The len slot amount of bytes to be read from the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setChunkLength(@NotNull CRecord aRecord,  int aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<Integer>fromObject(CCommonSlotType.INT, aValue);

        // Stored as INT; writing the length as a LONG would break the Integer unboxing in
        // getChunkLength.
        aRecord.addSlot(SLOT_CHUNK_LENGTH, slot);
    }

    /**
     * The pos slot byte position to be read from the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setChunkPosition(@NotNull CRecord aRecord,  long aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<Long>fromObject(CCommonSlotType.LONG, aValue);

        // Example: position 20000 with length 10000 names bytes 20000 through 29999 of the file.
        aRecord.addSlot(SLOT_CHUNK_POSITION, slot);
    }

    /**
     * The path slot file path to a file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setPath(@NotNull CRecord aRecord,  String aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String>fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_PATH, slot);
    }

    /**
     * The hash slot hash of the file.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setHash(@NotNull CRecord aRecord,  String aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String>fromObject(CCommonSlotType.STRING, aValue);

        aRecord.addSlot(SLOT_HASH, slot);
    }
}
