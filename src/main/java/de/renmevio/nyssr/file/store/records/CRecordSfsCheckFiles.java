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
 * The record checks files.
 * Description: Check if the files are up to date.
 */
public final class CRecordSfsCheckFiles implements IGeneratedRecord {
    /**
     * The record id.
     */
    public static final IId ID = CIdFactory.<String>fromObject("97d776b7-c3d7-4c4f-9ec7-29be36ce7d21");
    /**
     * The record name.
     */
    public static final String NAME = "SfsCheckFiles";
    /**
     * The record description.
     */
    public static final String DESCRIPTION = "Check if the files are up to date.";
    /**
     * The dirtyFilePaths slot files paths (array type).
     * (This slot may be present).
     */
    public static final String SLOT_DIRTY_FILE_PATHS = "2";
    /**
     * The files slot files.
     */
    public static final String SLOT_FILES = "1";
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
        // Builds a record from ID alone; the files slot and the optional dirty paths slot are
        // added afterwards.
        return new CRecord(ID);
    }

    /**
     * The dirtyFilePaths slot files paths (array type).
     * (This slot may be present).
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    @SuppressWarnings("unchecked")
    public static String[] getDirtyFilePaths(@NotNull CRecord aRecord,  String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_DIRTY_FILE_PATHS);

        // The dirty paths slot may be absent, so a missing slot returns aDefault instead of
        // failing.
        if (slot == null) {
            return aDefault;
        }

        // Assumes a string array, as setDirtyFilePaths writes it; any other slot type under key
        // "2" throws ClassCastException.
        return (String[]) slot.getValue();
    }

    /**
     * The files slot files.
     *
     * @param aRecord the record.
     * @param aDefault the default value.
     * @return the requested slot value.
     */
    @SuppressWarnings("unchecked")
    public static CRecord[] getFiles(@NotNull CRecord aRecord,  CRecord[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_FILES);

        // Without a files slot the caller's default is returned, which may be null or an empty
        // array.
        if (slot == null) {
            return aDefault;
        }

        // Assumes a record array, as setFiles writes it with type RECORD_ARRAY.
        return (CRecord[]) slot.getValue();
    }

    /**
     * The dirtyFilePaths slot files paths (array type).
     * (This slot may be present).
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setDirtyFilePaths(@NotNull CRecord aRecord,  String[] aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<String[]>fromObject(CCommonSlotType.STRING_ARRAY, aValue);

        // The STRING_ARRAY type written here must match the String[] cast in getDirtyFilePaths.
        aRecord.addSlot(SLOT_DIRTY_FILE_PATHS, slot);
    }

    /**
     * The files slot files.
     *
     * @param aRecord the record.
     * @param aValue the slot value.
     * @throws CException if slot could not be create.
     */
    public static void setFiles(@NotNull CRecord aRecord,  CRecord[] aValue) throws CException {
        ISlot slot =
            CSlotFactoryHelper.<CRecord[]>fromObject(CCommonSlotType.RECORD_ARRAY, aValue);

        // The RECORD_ARRAY type written here must match the CRecord[] cast in getFiles.
        aRecord.addSlot(SLOT_FILES, slot);
    }
}
