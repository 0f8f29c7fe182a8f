/*
 * Generated accessor for a record type that tells the web client to enable, disable or toggle
 * elements, chosen by one HTML id or a list of ids. create builds a CRecord tagged with ID. The
 * paired static getters and setters read and write its three slots under the keys SLOT_ID,
 * SLOT_IDS and SLOT_MODE.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings( "unused" )
public final class CRecordWebEnableDisableToggle implements IGeneratedRecord
{
    /**
     * Identifies this record type; create stamps it on each record it builds.
     */
    public final static IId ID = CIdFactory.fromObject("cbb6c628-34b5-4835-8a5e-4e00e90ec0fa");
    public final static String NAME = "WebEnableDisableToggle";
    public final static String DESCRIPTION = "enable/disable/toggle an element.";
    /**
     * Slot keys are short string tags shared by each getter and its setter, so changing a key here
     * changes both sides at once.
     */
    public final static String SLOT_ID = "1";
    public final static String SLOT_IDS = "2";
    public final static String SLOT_MODE = "3";
    public final static String[] NAMESPACES = new String[]{  };
    public final static boolean IS_NANO_SERVICE = false;

    @NotNull
    public static CRecord create()
    {
        return new CRecord( ID );
    }

    /** HTML id. */
    public static String getId( @NotNull CRecord aRecord,
                                String aDefault )
    {
        // Getters return the caller's default only when the slot is absent. A slot that is present
        // is cast directly, so a slot holding another type fails with ClassCastException.
        ISlot slot = aRecord.getSlot( SLOT_ID );
        if( slot == null ) return aDefault;
        return (String)slot.getValue();
    }

    /** list of HTML ids. */
    public static String[] getIds( @NotNull CRecord aRecord,
                                   String[] aDefault )
    {
        ISlot slot = aRecord.getSlot( SLOT_IDS );
        if( slot == null ) return aDefault;
        return (String[])slot.getValue();
    }

    /**
     * 0 => disable.
     * <p>
     * 1 => enable.
     * <p>
     * 2 => toggle.
     */
    public static int getMode( @NotNull CRecord aRecord,
                               int aDefault )
    {
        ISlot slot = aRecord.getSlot( SLOT_MODE );
        if( slot == null ) return aDefault;
        // The cast unboxes an Integer, so a slot that is present but holds null throws
        // NullPointerException rather than returning the default. For example, with no slot under
        // key "3", getMode(r, 1) returns 1.
        return (int)slot.getValue();
    }

    /** HTML id. */
    public static void setId( @NotNull CRecord aRecord,
                              String aValue ) throws CException
    {
        // Setters wrap the value in a typed slot (STRING, STRING_ARRAY or INT) that matches the
        // cast in the corresponding getter, then store it under the same key.
        ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING,
                                                    aValue );
        aRecord.addSlot( SLOT_ID, slot );
    }

    /** list of HTML ids. */
    public static void setIds( @NotNull CRecord aRecord,
                               String[] aValue ) throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING_ARRAY,
                                                    aValue );
        aRecord.addSlot( SLOT_IDS, slot );
    }

    /**
     * 0 => disable.
     * <p>
     * 1 => enable.
     * <p>
     * 2 => toggle.
     */
    public static void setMode( @NotNull CRecord aRecord,
                                int aValue ) throws CException
    {
        ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT,
                                                    aValue );
        aRecord.addSlot( SLOT_MODE, slot );
    }


}
