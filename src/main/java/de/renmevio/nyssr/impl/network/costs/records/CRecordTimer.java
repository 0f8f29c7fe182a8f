/*
 * Defines a record type with no slots whose ID is built from the string "Timer"; create only wraps
 * that ID in a new record, which serves as the message a private timer sends.
 */
package de.renmevio.nyssr.impl.network.costs.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class  CRecordTimer
    implements IGeneratedRecord
{
    public static final IId ID = CIdFactory.fromObject("Timer");
    public static final String NAME = "Timer";
    public static final String DESCRIPTION = "Private Timer for sending collected cots to the system wide link cost collector.";

    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_NANO_SERVICE = false;

    public static @NotNull CRecord create()
    {
        return new CRecord(ID);
    }
}
