/*
 * Defines the GetPluginList record type and static accessors for its single string-array slot,
 * stored under key "1". create() builds an empty record with this type's ID. setPluginList wraps
 * an array into that slot, and getPluginList reads it back or falls back to a caller default when
 * the slot is absent.
 */
package de.renmevio.nyssr.software.updater.records;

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
 * You can create a new record of this type with {@link CRecordGetPluginList#create()}
 */
public final class CRecordGetPluginList implements IGeneratedRecord {
    public static final IId ID = CIdFactory.fromObject("246d6b26-3197-47a5-a6c7-b97395cce4ac");
    public static final String NAME = "GetPluginList";
    public static final String DESCRIPTION = "Get the plugin list of the node.";
    public static final String SLOT_PLUGIN_LIST = "1";
    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_NANO_SERVICE = true;



    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Returns aDefault only when the record has no slot under SLOT_PLUGIN_LIST. A slot whose value
     * is not a String array makes the cast throw ClassCastException.
     */
    public static String[] getPluginList(@NotNull final CRecord aRecord, final String[] aDefault) {
        ISlot tSlot = aRecord.getSlot(SLOT_PLUGIN_LIST);
        if(tSlot == null) {
            return aDefault;
        }
        return (String[])tSlot.getValue();
    }

    /**
     * The array is wrapped in a STRING_ARRAY slot before it is added, and either step may throw
     * CException.
     */
    public static void setPluginList(@NotNull final CRecord aRecord, final String[] aPluginList) throws CException {
        ISlot tSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aPluginList);
        aRecord.addSlot(SLOT_PLUGIN_LIST, tSlot);
    }
}
