package de.renmevio.nyssr.cli.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * A record type with no slots, so its ID alone carries the meaning. It has no namespaces and is
 * not marked for nanoservice use.
 */
public final class CRecordCliAttachDisplay implements IGeneratedRecord{

    /**
     * ID of the record type.
     */
    public static final IId ID = CIdFactory.fromObject("69bb3e3a-dbf6-40ca-a2a0-2b3b67a93232");
    /**
     * Name of the record.
     */
    public static final String NAME = "CliAttachDisplay";
    /**
     * Description of the record.
     */
    public static final String DESCRIPTION = "Attach a display to the command line handler.";
    /**
     * Namespaces in which the record type is used.
     */
    public static final String[] NAMESPACES = {};
    /**
     * Flag indicating whether the record is used in a nanoservice.
     */
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Creates an empty 'CliAttachDisplay' record with its ID.
     *
     * @return created record of type {@link CRecord}
     */
    @NotNull
    public static CRecord create() {
        // Nothing else needs to be filled in; the record is complete as created.
        return new CRecord(ID);
    }

}
