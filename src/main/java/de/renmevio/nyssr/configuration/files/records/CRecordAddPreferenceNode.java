/*
 * Static accessors for an AddPreferenceNode record. create() builds a CRecord carrying only ID,
 * and the node name is read from and written to a single string slot keyed by SLOT_NODE_NAME.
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

import org.jetbrains.annotations.NotNull;

public final class CRecordAddPreferenceNode implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("40a56d0d-9180-479b-95da-f808f900edbc");
    public static final String NAME = "AddPreferenceNode";
    public static final String DESCRIPTION = "Add a preference node.";

    /**
     * getNodeName and setNodeName share this slot key; a record written under any other key reads
     * back as the default.
     */
    public static final String SLOT_NODE_NAME = "1";

    public static final String @NotNull[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;

    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the slot is missing. A present slot whose value is not a String
     * fails the cast with ClassCastException.
     */
    public static String getNodeName(@NotNull CRecord aRecord, String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODE_NAME);
        if (slot == null) {
            return aDefault;
        }
        return (String)slot.getValue();
    }

    public static void setNodeName(@NotNull CRecord aRecord, String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NODE_NAME, slot);
    }
}
