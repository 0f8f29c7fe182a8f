/*
 * Tracks which target addresses observe which service ids in one namespace and sends them one-way
 * notifications when services register or deregister, or when observers are added or removed. Each
 * observer is recorded in two places: in the listener registry under this monitor's requester id,
 * which yields the addresses to visit, and in mFilter, which decides for each address whether an
 * event's SID is wanted. Every trigger method follows the same path: fetch the addresses, check
 * them with match, build a record holding the SID, this NID and an optional name, then send it
 * without requesting an answer. Access to mFilter is guarded by synchronizing on the map itself.
 */
package de.renmevio.nyssr.impl.nanoservice.monitor;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.nanoservice.INanoServiceMonitor;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceNotifyObserverAdded;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceNotifyObserverRemoved;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceNotifyServiceDeregistered;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceNotifyServiceRegistered;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.util.CUtilString;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNanoServiceMonitor implements INanoServiceMonitor {

    private static final ILogger LOG = CLoggerFactory.getLogger(CNanoServiceMonitor.class);

    /**
     * Key for every call into the listener registry; because it is generated per instance, each
     * monitor object uses its own key.
     */
    private final UUID                                  REQUESTER_ID    = UUID.randomUUID();
    /**
     * Maps each observer address to its SID filters, and is read and changed only inside
     * synchronized (mFilter).
     */
    private final Map<CTargetAddress, Set<CNanoServiceFilter>> mFilter         = new HashMap<>(10);
    private final IId                                   mNID;
    private final IMessageSender                        mMessageSender;
    private final IListenerRegistry                     mAddressRegistry;

    public CNanoServiceMonitor(@NotNull final IId aNID, @NotNull final IMessageSender aMessageSender,
                               @NotNull final IListenerRegistry aAddressRegistry) {
        mNID = aNID;
        mMessageSender = aMessageSender;
        mAddressRegistry = aAddressRegistry;
    }

    @Override
    public void addFilter(@NotNull final CTargetAddress aObserver, @NotNull final IId aSID) {
        final CNanoServiceFilter filter = new CNanoServiceFilter(aSID);
        LOG.debug("Add filter {} for {} in namespace {}.",
                aSID, filter, mNID);

        // Checking first means that several filters for the same observer add its address to the
        // listener registry only once.
        final boolean exist = mAddressRegistry.hasAddress(REQUESTER_ID, aObserver);
        if (!exist) {
            mAddressRegistry.addAddress(REQUESTER_ID, aObserver);
        }

        synchronized (mFilter) {
            // The set is created for the first filter of an observer; adding the same SID again
            // leaves a single entry, because filters compare by SID.
            final Set<CNanoServiceFilter> set = mFilter.computeIfAbsent(aObserver, k -> new HashSet<>());

            set.add(filter);
        }
    }

    /**
     * Returns true when any filter of the address matches the SID. For example, an address with
     * filters {S1, S2} matches an event for S2 but not one for S3, and an address with no entry in
     * mFilter never matches.
     */
    private boolean match(@NotNull final IId aSID, @NotNull final CTargetAddress aAddress) {
        boolean send = false;

        synchronized (mFilter) {
            final Set<CNanoServiceFilter> filter = mFilter.get(aAddress);
            if (filter == null) {
                return false;
            }
            for (final CNanoServiceFilter f : filter) {
                if (f.match(aSID)) {
                    send = true;
                    break;
                }
            }

            return send;
        }
    }

    @Override
    public void removeAddress(@NotNull final CTargetAddress aObserver) {
        // Removes the observer from both places, so the trigger methods no longer visit it and no
        // filters remain for it.
        mAddressRegistry.removeAddress(REQUESTER_ID, aObserver);

        synchronized (mFilter) {
            mFilter.remove(aObserver);
        }
    }

    @Override
    public void removeFilter(@NotNull final CTargetAddress aAddress, @NotNull final IId aSID) {
        LOG.debug("Remove Filter {} for Target {} in Namespace {}",
                aSID, aAddress, mNID);

        synchronized (mFilter) {
            final Set<CNanoServiceFilter> filters = mFilter.get(aAddress);
            if (filters != null) {
                // Only the filter for this SID is dropped; the address stays in the listener
                // registry and may keep an empty set, so triggers still visit it but match returns
                // false.
                filters.removeIf(filter -> filter.match(aSID));
            }
        }
    }

    /**
     * Any CException from the sender propagates, and each trigger method catches it separately for
     * every address.
     */
    private void send(final CEnvelope aEnvelope, final CRecord aRecord) throws CException {
        mMessageSender.sendNotification(aEnvelope, aRecord);
    }

    /**
     * Tells every address that filters on aSID that aObserver started observing that service.
     */
    public void triggerObserverAdded(@NotNull final IId aSID, @Nullable final String aName,
            @NotNull final CTargetAddress aObserver) {
        // The addresses are fetched once as an array, while match takes the lock separately for
        // each address, so filter changes made during the loop affect only the addresses checked
        // afterwards.
        final CTargetAddress[] addresses = mAddressRegistry.getAddresses(REQUESTER_ID);

        for (final CTargetAddress address : addresses) {
            final boolean send = match(aSID, address);

            if (send) {
                try {
                    final CEnvelope env = CEnvelope.forSingleTarget(address);
                    // Notifications are one-way, so no answer is requested.
                    env.setWantAnswer(false);

                    final CRecord rec = CRecordNanoServiceNotifyObserverAdded.create();
                    CRecordNanoServiceNotifyObserverAdded.setSid(rec, aSID);
                    CRecordNanoServiceNotifyObserverAdded.setNid(rec, mNID);

                    // The name field is set only when CUtilString.isValid accepts aName; otherwise
                    // the record is sent without a name.
                    if (CUtilString.isValid(aName)) {
                        CRecordNanoServiceNotifyObserverAdded.setName(rec, aName);
                    }

                    CRecordNanoServiceNotifyObserverAdded.setObserver(rec, aObserver);

                    send(env, rec);
                } catch (final CException e) {
                    LOG.error("Can't send notification to {} (Observer {} added to {} in namespace {})",
                            address, aObserver, aSID, mNID);
                }
            }
        }
    }

    /**
     * Same path as triggerObserverAdded, but the removal record tells matching addresses that
     * aObserver stopped observing aSID.
     */
    public void triggerObserverRemoved(@NotNull final IId aSID, @Nullable final String aName,
            @NotNull final CTargetAddress aObserver) {
        final CTargetAddress[] addresses = mAddressRegistry.getAddresses(REQUESTER_ID);

        for (final CTargetAddress address : addresses) {
            final boolean send = match(aSID, address);

            if (send) {
                try {
                    final CEnvelope env = CEnvelope.forSingleTarget(address);
                    env.setWantAnswer(false);

                    final CRecord rec = CRecordNanoServiceNotifyObserverRemoved.create();
                    CRecordNanoServiceNotifyObserverRemoved.setSid(rec, aSID);
                    CRecordNanoServiceNotifyObserverRemoved.setNid(rec, mNID);

                    if (CUtilString.isValid(aName)) {
                        CRecordNanoServiceNotifyObserverRemoved.setName(rec, aName);
                    }

                    CRecordNanoServiceNotifyObserverRemoved.setObserver(rec, aObserver);

                    send(env, rec);
                } catch (final CException e) {
                    LOG.error("Can't send notification to {} (Observer {} removed from {} in namespace {})",
                            address, aObserver, aSID, mNID);
                }
            }
        }
    }

    /**
     * Tells addresses filtering on aSID that the service was deregistered; this record carries no
     * observer field.
     */
    public void triggerServiceDeregistered(@NotNull final IId aSID, @Nullable final String aName) {
        final CTargetAddress[] addresses = mAddressRegistry.getAddresses(REQUESTER_ID);

        for (final CTargetAddress address : addresses) {
            final boolean send = match(aSID, address);

            if (send) {
                try {
                    final CEnvelope env = CEnvelope.forSingleTarget(address);
                    env.setWantAnswer(false);

                    final CRecord rec = CRecordNanoServiceNotifyServiceDeregistered.create();
                    CRecordNanoServiceNotifyServiceDeregistered.setSid(rec, aSID);
                    CRecordNanoServiceNotifyServiceDeregistered.setNid(rec, mNID);

                    if (CUtilString.isValid(aName)) {
                        CRecordNanoServiceNotifyServiceDeregistered.setName(rec, aName);
                    }

                    send(env, rec);
                } catch (final CException e) {
                    LOG.error("Can't send notification to {} (SID {} deregistered in namespace {})",
                            address, aSID, mNID);
                }
            }
        }
    }

    /**
     * Tells addresses filtering on aSID that the service was registered, using the same match,
     * build and send steps as the other trigger methods.
     */
    public void triggerServiceRegistered(@NotNull final IId aSID, @Nullable final String aName) {
        final CTargetAddress[] addresses = mAddressRegistry.getAddresses(REQUESTER_ID);

        for (final CTargetAddress address : addresses) {
            final boolean send = match(aSID, address);

            if (send) {
                try {
                    final CEnvelope env = CEnvelope.forSingleTarget(address);
                    env.setWantAnswer(false);

                    final CRecord rec = CRecordNanoServiceNotifyServiceRegistered.create();
                    CRecordNanoServiceNotifyServiceRegistered.setSid(rec, aSID);
                    CRecordNanoServiceNotifyServiceRegistered.setNid(rec, mNID);

                    if (CUtilString.isValid(aName)) {
                        CRecordNanoServiceNotifyServiceRegistered.setName(rec, aName);
                    }

                    send(env, rec);
                } catch (final CException e) {
                    LOG.error("Can't send notification to {} (SID {} registered in namespace {})",
                            address, aSID, mNID);
                }
            }
        }
    }
}
