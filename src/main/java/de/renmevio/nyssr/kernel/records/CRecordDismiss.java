package de.renmevio.nyssr.kernel.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Dismiss something, e.g. terminate an application, a connection, or a target.
 */
public final class CRecordDismiss implements IGeneratedRecord
{
    /** Id of current record. */
    public static final IId ID          = CIdFactory.fromObject("18922431-4cb8-4bb8-ae39-f4ae9bfa2b63");
    /** Readable name of this record. */
    public static final String NAME = "Dismiss";
    /** Description of meaning and usage */
    public static final String DESCRIPTION = "A general message to terminate something, e.g. an application, a connection, or a target.";

    /**
     * Empty namespace list, unlike the SYSTEM records, and IS_NANO_SERVICE is false.
     */
    public static final String[] NAMESPACES     = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * This type defines no slot accessors, so the record ID alone carries its meaning.
     */
    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }
}
