/*
 * Records which provider target owns each widget id and can send a dismiss record to every known
 * provider. All access goes through synchronized blocks on this instance, because the backing map
 * is a plain HashMap.
 */
package de.renmevio.nyssr.impl.web.socket;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.kernel.records.CRecordDismiss;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CWidgetSetProviderList
{
    private final Map<String, CTargetAddress> mWidgetOwners = new HashMap<>();

    void removeProvider(
            @NotNull CTargetAddress aAddress
    )
    {
        synchronized (this) {
            // One provider may own many widgets, so every entry whose value equals the address is
            // removed, not just the first one.
            mWidgetOwners.values().removeIf(v -> v.equals(aAddress));
        }
    }


    void addWidget(
            @NotNull String aId,
            @NotNull CTargetAddress aAddress
    )
    {
        synchronized (this) {
            // put overwrites any earlier owner, so the last registration for an id wins.
            mWidgetOwners.put(aId, aAddress);
        }
    }


    void removeWidget(
            @NotNull String aId
    )
    {
        synchronized (this) {
            mWidgetOwners.remove(aId);
        }
    }


    CTargetAddress getProviderForWidget(
            @NotNull String aId
    )
    {
        synchronized(this) {
            // Returns null for an id with no registered owner.
            return mWidgetOwners.get(aId);
        }
    }


    public void stopTargets(ITarget aTarget)
    {
        synchronized (this) {
            // Copying the owners into a set sends each provider a single dismiss. For example,
            // widgets a and b owned by X and c owned by Y give two sends. The map itself is left
            // unchanged.
            HashSet<CTargetAddress> addresses = new HashSet<>(mWidgetOwners.values());
            for (CTargetAddress address : addresses) {
                try {
                    CEnvelope env = CEnvelope.forSingleTarget(address);
                    CRecord record = CRecordDismiss.create();
                    aTarget.send(env, record);
                } catch (
                        @SuppressWarnings("unused") CException ignored) {
                }
            }
        }
    }
}
