package de.renmevio.nyssr.impl.shutdown.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Remove a listener for listening shutdown events.
 * Namespaces:
 *    SYSTEM
 */
public final class CRecordShutdownRemoveListener implements IGeneratedRecord {

    /** ID of the record. */
    public static final IId ID = CIdFactory.fromObject("3af24a13-e6db-4483-8952-f8b4b435ee0b");
    /** Name of the record. */
    public static final String NAME = "ShutdownRemoveListener";
    /** Description of the record. */
    public static final String DESCRIPTION = "Remove a listener for listening shutdown events.";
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
        // The record carries no slots. The envelope's sender is removed from the listener queue,
        // and the request succeeds even if that sender was never registered.
        return new CRecord(ID);
    }
}
