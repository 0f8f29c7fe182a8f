/*
 * Static accessors for a GetPreferenceList record with two fields: a CStringProperties of
 * key/value pairs and a string array of nodes, each in its own slot. create() returns a CRecord
 * with only ID. Each setter picks the slot type that its getter's cast expects.
 */
package de.renmevio.nyssr.configuration.files.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

public final class CRecordGetPreferenceList implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("05a738fe-2b6f-4060-8fc9-21caab3d0148");
    public static final String NAME = "GetPreferenceList";
    public static final String DESCRIPTION = "Get all local preferences for a given node.";

    /**
     * Key/value pairs are stored under "11" and nodes under "10". The two keys must stay distinct,
     * or one setter would write the slot the other getter reads.
     */
    public static final String SLOT_KEY_VALUE_PAIRS = "11";
    public static final String SLOT_NODES = "10";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault when the slot is missing; otherwise it returns the value cast to
     * CStringProperties. A slot of another type throws ClassCastException.
     */
    public static CStringProperties getKeyValuePairs(@NotNull CRecord aRecord, CStringProperties aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_KEY_VALUE_PAIRS);
        if (slot == null) {
            return aDefault;
        }
        return (CStringProperties)slot.getValue();
    }

    /**
     * Returns aDefault when no nodes slot exists. Pairs and nodes are read independently, so
     * either may be present without the other.
     */
    public static String[] getNodes(@NotNull CRecord aRecord, String[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODES);
        if (slot == null) {
            return aDefault;
        }
        return (String[])slot.getValue();
    }

    public static void setKeyValuePairs(@NotNull CRecord aRecord, CStringProperties aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_PROPERTIES, aValue);
        aRecord.addSlot(SLOT_KEY_VALUE_PAIRS, slot);
    }

    public static void setNodes(@NotNull CRecord aRecord, String[] aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
        aRecord.addSlot(SLOT_NODES, slot);
    }
}
