/*
 * Record type for storing one piece of a file into the file cache at a given offset. Besides the
 * hash, type and bytes slots of the whole-file store record, it carries a LONG position slot under
 * the key pos. Callers fill the record with create() and the setters. Receivers read it with the
 * getters, each of which returns the given default when its slot is missing.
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

public final class CRecordFileCacheStorePartOfFile implements IGeneratedRecord {
    public static final IId ID;
    public static final String NAME = "FileCacheStorePartOfFile";
    public static final String DESCRIPTION = "Store a part of a file into the file cache.";
    public static final String SLOT_BYTES = "bytes";
    public static final String SLOT_FILE_TYPE = "type";
    public static final String SLOT_HASH = "hash";
    public static final String SLOT_POSITION = "pos";
    public static final String[] NAMESPACES;
    public static final boolean IS_NANO_SERVICE = false;

    public CRecordFileCacheStorePartOfFile() {
    }

    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Keys here are literals that mirror the SLOT_ constants, so the two must change together.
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
     * The slot value is unboxed from Long; a present slot whose value is null throws
     * NullPointerException, and one holding another type throws ClassCastException, rather than
     * yielding aDefault.
     */
    public static long getPosition(@NotNull final CRecord aRecord, final long aDefault) {
        ISlot slot = aRecord.getSlot("pos");
        return slot == null?aDefault:(long)((Long)slot.getValue());
    }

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

    /**
     * The long is autoboxed to Long for the slot factory, and getPosition later unboxes it; a
     * CException from the factory propagates and no slot is added.
     */
    public static void setPosition(@NotNull final CRecord aRecord, final long aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
        aRecord.addSlot("pos", slot);
    }

    static {
        ID = CIdFactory.fromObject("cc96bac2-a401-49fe-bedf-6718e7581adb");
        NAMESPACES = new String[0];
    }
}
