/*
 * Defines the slotless record that CTargetLinkCosts hands to its CTimer and handles to send each
 * ping. Its ID is the key that handler is registered under, so changing it disconnects the timer
 * from the handler.
 */
package de.renmevio.nyssr.impl.network.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordPingTimer implements IGeneratedRecord {

    public static final IId ID = CIdFactory.fromObject("10cb1476-8fff-4a08-98eb-91da1c4f75dd");
    public static final String NAME = "PingTimer";
    public static final String DESCRIPTION = "An utility timer for transports for sending ping messages.";
    public static final String[] NAMESPACES = new String[] {};
    public static final boolean IS_NANO_SERVICE = false;

    /**
     * Returns a fresh record holding only the ID and no slots.
     */
    public static @NotNull CRecord create() {
        return new CRecord(ID);
    }
}
