package de.renmevio.nyssr.remoteskin.dialog.monitor.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Notification that a RemoteSkin dialog has been closed.
 */
public final class CRecordNotifyDialogClosed implements IGeneratedRecord {

    /** The id */
    public static final IId ID = CIdFactory.fromObject("eba68077-1b26-4a16-a012-b6d05ae2aff9");

    /** The name */
    public static final String NAME = "NotifyDialogClosed";

    /** The description */
    public static final String DESCRIPTION = "Notification that a RemoteSkin dialog has been closed.";

    /** The id slot id */
    public static final String SLOT_ID = "1";

    /** The namespaces */
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };

    /** <code>true</code> if this is a nano-service */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Creates an empty record
     *
     * @return An empty record
     */
    @NotNull
    public static CRecord create() {
        // The new record carries only the type id and no slots. Readers then get their default
        // until setId is called.
        return new CRecord(ID);
    }

    /**
     * Extracts the value of the <b>id</b> slot and returns it as {@link UUID}.
     *
     * @param aRecord The record from which the value shall be extracted.
     * @param aDefaultValue The default value that shall be returned if the slot is not present.
     *
     * @return The id value.
     */
    public static UUID getId(@NotNull final CRecord aRecord, final UUID aDefaultValue) {
        // The slot is looked up by its string key. A record written under another key comes back
        // as absent here.
        final ISlot s = aRecord.getSlot(SLOT_ID);
        // The default is used only when the slot is missing. A slot that is present but holds null
        // returns null, and a value of another type throws ClassCastException.
        return s == null ? aDefaultValue : (UUID) s.getValue();
    }

    /**
     * Sets the value of the <b>id</b> slot.
     *
     * @param aRecord The record whose slot shall be set
     * @param aValue The new value
     *
     * @throws CException If the slot cannot be created
     */
    public static void setId(@NotNull final CRecord aRecord, final UUID aValue) throws CException {
        // The slot type must match the UUID cast in getId, or reading it back fails.
        final ISlot s = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
        aRecord.addSlot(SLOT_ID, s);
    }

}
