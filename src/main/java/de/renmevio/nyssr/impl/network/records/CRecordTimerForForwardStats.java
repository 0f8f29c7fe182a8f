/*
 * Declares a slotless record type identified by a fixed ID. CPackageImplNetworkRecords registers
 * it together with the ping-timer and prepare-connection records.
 */
package de.renmevio.nyssr.impl.network.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordTimerForForwardStats implements IGeneratedRecord {

    /**
     * Records and message handlers are matched on this ID, so it must stay constant for existing
     * handlers to keep receiving these records.
     */
    public static final IId ID = CIdFactory.fromObject("530101a2-6493-4b76-b2bf-1f67a7f099af");
    public static final String NAME = "TimerForForwardStats";
    public static final String DESCRIPTION = "An utility timer for transports for printing statistics about forwarded packets.";
    public static final String[] NAMESPACES = new String[] {};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Returns a fresh record holding only the ID and no slots.
     */
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }
}
