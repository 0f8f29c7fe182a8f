/*
 * Record type for storing a whole file into the file cache, carrying its hash, type and byte
 * content in three named slots. A sender creates the record with create() and fills the slots
 * through the setters. A receiver reads them with the getters, which return the supplied default
 * for any slot not set. Its slot names and slot types match those of the get-file record.
 */
package de.renmevio.nyssr.file.cache.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordFileCacheStoreFile implements IGeneratedRecord {
    public static final IId ID;
    public static final String NAME = "FileCacheStoreFile";
    public static final String DESCRIPTION = "Store a file into the file cache.";
    public static final String SLOT_BYTES = "bytes";
    public static final String SLOT_FILE_TYPE = "type";
    public static final String SLOT_HASH = "hash";
    public static final String[] NAMESPACES;
    public static final boolean IS_NANO_SERVICE = false;

    public CRecordFileCacheStoreFile() {
    }

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * The three getters read the keys bytes, type and hash as literals rather than through the
     * SLOT_ constants, so the constants and literals must be kept equal.
     */
    public static byte[] getBytes(@NotNull final CRecord aRecord, final byte[] aDefault) {
        ISlot slot = aRecord.getSlot("bytes");
        return slot == null?aDefault:(byte[])slot.getValue();
    }

    public static String getFileType(@NotNull final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot("type");
        return slot == null?aDefault:(String)slot.getValue();
    }

    public static String getHash(@NotNull final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot("hash");
        return slot == null?aDefault:(String)slot.getValue();
    }

    /**
     * Bytes go into a BYTE_ARRAY slot while type and hash use STRING slots, matching the byte[]
     * and String casts in the getters.
     */
    public static void setBytes(@NotNull final CRecord aRecord, final byte[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.BYTE_ARRAY, aValue);
        aRecord.addSlot("bytes", slot);
    }

    public static void setFileType(@NotNull final CRecord aRecord, final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot("type", slot);
    }

    public static void setHash(@NotNull final CRecord aRecord, final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot("hash", slot);
    }

    static {
        ID = CIdFactory.fromObject("bb5e050d-d913-447f-a60e-447320ee4316");
        NAMESPACES = new String[0];
    }
}
