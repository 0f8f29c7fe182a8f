package de.renmevio.nyssr.impl.shutdown.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Add a listener for listening shutdown events.
 * Namespaces:
 *    SYSTEM
 */
public final class CRecordShutdownAddListener implements IGeneratedRecord {

    /** ID of the record. */
    public static final IId ID = CIdFactory.fromObject("95f65cb5-e5c3-47d3-8cf2-8df55f76da43");
    /** Name of the record. */
    public static final String NAME = "ShutdownAddListener";
    /** Description of the record. */
    public static final String DESCRIPTION = "Add a listener for listening shutdown events.";
    /** The NIDs the message is used in. */
    public static final String[] NAMESPACES = new String[]{
        "SYSTEM",
    };
    /** Information, if the message is a nano service. */
    public static final boolean IS_NANO_SERVICE = true;

    /**
     * Create a new Record with the ID of {@link #ID}.
     *
     * @return Record
     */
    public static @NotNull CRecord create() {
        // The record carries no slots. The envelope's sender is what gets registered, so it must
        // be sent from the target that should receive the shutdown notification.
        return new CRecord(ID);
    }
}
