package de.renmevio.nyssr.impl.shutdown.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Notification that a shutdown ist performed.
 */
public final class CRecordNotifyShutdown implements IGeneratedRecord {

    /** ID of the record. */
    public static final IId ID = CIdFactory.fromObject("ed3ad9b8-28bd-4af7-9a4b-208c15e521b3");
    /** Name of the record. */
    public static final String NAME = "NotifyShutdown";
    /** Description of the record. */
    public static final String DESCRIPTION = "Notification that a shutdown ist performed.";
    /** The NIDs the message is used in. */
    public static final String[] NAMESPACES = new String[]{
    };
    /** Information, if the message is a nano service. */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Create a new Record with the ID of {@link #ID}.
     *
     * @return Record
     */
    public static @NotNull CRecord create() {
        // The record carries no slots. It goes as a request to a single listener, and that
        // listener's answer lets the shutdown target move on to the next one or exit.
        return new CRecord(ID);
    }
}
