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
 * The type Get Namespace List record.
 * This record is used to call the get list of namespace.
 */
public final class CRecordGetNamespaceList implements IGeneratedRecord {

    /** The Id. */
    public static final IId ID = CIdFactory.fromObject("8d8322a5-db33-4cb4-92e6-431cbf8f2e45"); //$NON-NLS-1$

    /** The Name. */
    public static final String NAME = "GetNamespaceList"; //$NON-NLS-1$

    /** The Description. */
    public static final String DESCRIPTION = "Get a list of namespaces"; //$NON-NLS-1$

    /** The SLOT id for the Nid list. */
    public static final String SLOT_NID_LIST = "10"; //$NON-NLS-1$

    /** The Namespaces. */
    public static final String[] NAMESPACES = { "SYSTEM" }; //$NON-NLS-1$

    /** The constant is a NanoService = true. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Get a new GetNamespaceList Record.
     * @return the GetNamespaceList Record
     */
    @NotNull
    public static CRecord create() {
        // The same record id serves both the request and the response; the nid list is filled in
        // by the responder.
        return new CRecord(ID);
    }

    /**
     * Get the Nid List from the response.
     * @param aRecord the record
     * @param aDefault the default value
     * @return the IdArray or the default value
     */
    public static IId[] getNidList(@NotNull CRecord aRecord, IId[] aDefault) {
        // The slot key is the string "10", not a name, and must match on both sides.
        var slot = aRecord.getSlot(SLOT_NID_LIST);
        if (slot == null) {
            return aDefault;
        } else {
            // The value is cast to IId[] as written by setNidList with the ID_ARRAY slot type.
            return (IId[]) slot.getValue();
        }
    }

    /**
     * Set the NidList in the response.
     * @param aRecord the record
     * @param aValue the value to set
     * @throws CException if any error occur
     */
    public static void setNidList(@NotNull CRecord aRecord, IId[] aValue) throws CException {
        // The ID_ARRAY slot type lets getNidList cast the value straight back to IId[].
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
        aRecord.addSlot(SLOT_NID_LIST, slot);
    }

}
