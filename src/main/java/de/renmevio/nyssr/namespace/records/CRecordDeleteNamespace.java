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
 * The type Delete Namespace record.
 * This record is used to send the data to stop and delete a namespace.
 */
public final class CRecordDeleteNamespace implements IGeneratedRecord {

    /** The Id. */
    public static final IId ID = CIdFactory.fromObject("a5db70a4-8098-4c7b-9113-22303c8121a7"); //$NON-NLS-1$

    /** The Name. */
    public static final String NAME = "DeleteNamespace"; //$NON-NLS-1$

    /** The Description. */
    public static final String DESCRIPTION = "Stop, unregister and delete a Namespace."; //$NON-NLS-1$

    /** The constant SLOT_NID. */
    public static final String SLOT_NID = "nid"; //$NON-NLS-1$

    /** The Namespaces. */
    public static final String[] NAMESPACES = { "SYSTEM" }; //$NON-NLS-1$

    /** The constant is a NanoService = true. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new DeleteNamespace Record to delete a Namespace.
     * @return the DeleteNamespace Record
     */
    @NotNull
    public static CRecord create() {
        // The record holds only the record id until setNid adds the namespace to delete.
        return new CRecord(ID);
    }

    /**
     * Get the id of the namespace of this record.
     * @param aRecord the record
     * @param aDefault the default value
     * @return the ID or the default value
     */
    public static IId getNid(@NotNull CRecord aRecord, IId aDefault) {
        // Without the nid slot the default is returned, so callers choose what a missing id means.
        var slot = aRecord.getSlot(SLOT_NID);
        if (slot == null) {
            return aDefault;
        } else {
            // The cast holds only for a slot written with the ID slot type, as setNid does.
            return (IId) slot.getValue();
        }
    }

    /**
     * Set the id of the namespace of this record.
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setNid(@NotNull CRecord aRecord, IId aValue) throws CException {
        // The slot is typed ID so that getNid can cast its value back to IId.
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NID, slot);
    }

}
