package de.renmevio.nyssr.namespace.records;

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
 * The type Create Namespace record.
 * This record is used to send the data to create a new namespace.
 */
public final class CRecordCreateNamespace implements IGeneratedRecord {

    /** The Id. */
    public static final IId ID = CIdFactory.fromObject("9f9dfda5-21aa-4fb9-a15f-5dccef2612e0"); //$NON-NLS-1$

    /** The Name. */
    public static final String NAME = "CreateNamespace"; //$NON-NLS-1$

    /** The Description. */
    public static final String DESCRIPTION = "Create, register and start a Namespace."; //$NON-NLS-1$

    /** The constant SLOT_CREATED_NID. */
    public static final String SLOT_CREATED_NID = "cnId"; //$NON-NLS-1$

    /** The constant SLOT_DESCRIPTION. */
    public static final String SLOT_DESCRIPTION = "desc"; //$NON-NLS-1$

    /** The constant SLOT_WANTED_NID. */
    public static final String SLOT_WANTED_NID = "wnId"; //$NON-NLS-1$

    /** The Namespaces. */
    public static final String[] NAMESPACES = { "SYSTEM" }; //$NON-NLS-1$

    /** The constant is a NanoService = true. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new CreateNamespace Record to create a new Namespace.
     * @return the CreateNamespace Record
     */
    @NotNull
    public static CRecord create() {
        // The new record carries only the record id; every slot is added afterwards through the
        // setters below.
        return new CRecord(ID);
    }

    /**
     * Get the created namespace id
     * @param aRecord the record
     * @param aDefault the default value
     * @return the ID or the default value
     */
    public static IId getCreatedNid(@NotNull CRecord aRecord, IId aDefault) {
        // An absent slot yields the caller's default, which may be null.
        var slot = aRecord.getSlot(SLOT_CREATED_NID);
        if (slot == null) {
            return aDefault;
        } else {
            // The cast relies on the slot having been written by setCreatedNid with the ID slot
            // type; a value of another type under this key throws ClassCastException.
            return (IId) slot.getValue();
        }
    }

    /**
     * Get the description
     * @param aRecord the record
     * @param aDefault the default value
     * @return the description or the default value
     */
    public static String getDescription(@NotNull CRecord aRecord, String aDefault) {
        var slot = aRecord.getSlot(SLOT_DESCRIPTION);
        if (slot == null) {
            return aDefault;
        } else {
            // Written by setDescription with the STRING slot type, so the cast holds for slots set
            // through this class.
            return (String) slot.getValue();
        }
    }

    /**
     * Get the wanted namespace id
     * @param aRecord the record
     * @param aDefault the default value
     * @return the ID or the default value
     */
    public static IId getWantedNid(@NotNull CRecord aRecord, IId aDefault) {
        // Returns the default when the sender did not ask for a specific namespace id.
        var slot = aRecord.getSlot(SLOT_WANTED_NID);
        if (slot == null) {
            return aDefault;
        } else {
            return (IId) slot.getValue();
        }
    }

    /**
     * Set the created namespace id
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setCreatedNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        // The slot is typed ID so that the matching getter can cast its value to IId.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_CREATED_NID, slot);
    }

    /**
     * Set the description
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setDescription(@NotNull CRecord aRecord, String aValue) throws CException {
        var slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_DESCRIPTION, slot);
    }

    /**
     * Set the wanted namespace id
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setWantedNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_WANTED_NID, slot);
    }

}
