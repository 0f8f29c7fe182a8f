/*
 * Remembers each (source node, record ID, timestamp) triple it is asked about, so a repeated
 * triple is reported as already seen. Entries are never removed, so the set grows with every
 * distinct broadcast.
 */
package de.renmevio.nyssr.impl.network.broadcast;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * detects "already seen broadcasts"
 */
final class CBroadcastHistory {

    private final Set<CBroadcastDto> mBroadcasts = new HashSet<>();

    /**
     * Check and insert in one call. The first call with a triple returns false and stores it, and
     * every later call with an equal triple returns true.
     */
    boolean dejaVu(
            @NotNull final CNodeId aSource,
            @NotNull final IId aId,
            final long aTimestamp
    ) {
        boolean result = false;
        CBroadcastDto dto = new CBroadcastDto(aSource, aId, aTimestamp);
        if(mBroadcasts.contains(dto)) {
            result = true;
        } else {
            mBroadcasts.add(dto);
        }

        return result;
    }
}
