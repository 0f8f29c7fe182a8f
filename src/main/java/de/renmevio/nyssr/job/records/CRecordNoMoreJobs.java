/*
 * Record type NoMoreJobs with no slots, used as the notice that no jobs are running or pending.
 * The record carries only its type id.
 */
package de.renmevio.nyssr.job.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordNoMoreJobs implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("2d661800-888b-4b15-add0-0e120cf6da37");

    public static final String NAME = "NoMoreJobs";

    public static final String DESCRIPTION = "Notification: No more jobs are running or pending.";

    public static final String[] NAMESPACES = {
    };

    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Each call builds a new, empty record; nothing is cached.
     */
    @NotNull
    public static CRecord create() {
        return new CRecord(ID);
    }
}
