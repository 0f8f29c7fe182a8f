package de.renmevio.nyssr.nanoservice;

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
 * The type Description of record.
 * Transfer the id and the description of a {@link CRecord}/Nanoservice.
 */
public final class CRecordDescriptionOfRecord implements IGeneratedRecord {

    /** The Id. */
    public static final IId ID = CIdFactory.fromObject("10c86bd7-7621-479d-b1e0-ef8b3f8a6ee1"); //$NON-NLS-1$

    /** The Name. */
    public static final String NAME = "DescriptionOfRecord"; //$NON-NLS-1$

    /** The Description. */
    public static final String DESCRIPTION = "A description of a record or a nanoservice."; //$NON-NLS-1$

    /** The constant SLOT_DESCRIPTION. */
    public static final String SLOT_DESCRIPTION = "2"; //$NON-NLS-1$

    /** The constant SLOT_ID. */
    public static final String SLOT_ID = "1"; //$NON-NLS-1$

    /** The Namespaces. */
    public static final String[] NAMESPACES = {};

    /** The constant is a NanoService = false. */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Get new DescriptionOfRecord.
     * @return the description of record
     */
    @NotNull
    public static CRecord create() {
        // The new record has no slots; setId and setDescription add the id and text.
        return new CRecord(ID);
    }

    /**
     * Get the description.
     * @param aRecord the record
     * @param aDefault the default value
     * @return the description or the default value
     */
    public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
        // The description lives under slot key "2"; without it the default is returned.
        var slot = aRecord.getSlot(SLOT_DESCRIPTION);
        if (slot == null) {
            return aDefault;
        } else {
            // The cast holds for a slot written by setDescription with the STRING slot type.
            return (String) slot.getValue();
        }
    }

    /**
     * Get the id of the record/nanoservice.
     * @param aRecord the record
     * @param aDefault the default value
     * @return the id or the default value
     */
    public static IId getId(@NotNull CRecord aRecord, IId aDefault) {
        // The id lives under slot key "1". CDescriptionOfRecord.fromRecord passes null as default,
        // so a missing id shows up as null there.
        var slot = aRecord.getSlot(SLOT_ID);
        if (slot == null) {
            return aDefault;
        } else {
            // The cast holds for a slot written by setId with the ID slot type.
            return (IId) slot.getValue();
        }
    }

    /**
     * Set description.
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setDescription(@NotNull CRecord aRecord, String aValue) throws CException {
        // The STRING slot type keeps the cast in getDescription valid.
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DESCRIPTION, slot);
    }

    /**
     * Set id of record/nanoservice.
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setId(@NotNull CRecord aRecord, IId aValue) throws CException {
        // The ID slot type keeps the cast in getId valid.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_ID, slot);
    }

}
