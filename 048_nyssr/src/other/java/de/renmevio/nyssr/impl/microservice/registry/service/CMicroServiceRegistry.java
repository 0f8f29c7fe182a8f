/*
 * Keeps, in memory, the microservices known here, keyed by microservice id, together with the
 * addresses of other registries and per-service listeners. Instances enter through addMicroService
 * and leave through removeMicroService; each change is logged and can reach two kinds of receiver.
 * An optional registry observer is told about added or removed instances only when the caller
 * passes aDoBroadcast. An optional listener informer is used to notify each listener registered
 * for that service id, on every add but on a removal only when broadcasting. activate registers
 * the object in the service registry under IMicroServiceRegistry, and deactivate removes it.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.microservice.registry.EListenerType;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.time.CUtilDuration;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CMicroServiceRegistry
implements IMicroServiceRegistry,
           IService {

    static private final ILogger LOG = CLoggerFactory.getLogger("microservice.registry");

    /**
     * Concurrent map, so per-key putIfAbsent and computeIfAbsent are atomic and iteration does not
     * fail while other threads change it.
     */
    private final Map<IId, CMicroServiceEntry>       mMap = new ConcurrentHashMap<>();


    /**
     * Concurrent key set; add and remove report whether the set changed, and only real changes are
     * logged.
     */
    private final Set<CTargetAddress>                   mOtherRegistries = ConcurrentHashMap.newKeySet();

    private final CListenerRegistry                         mListeners = new CListenerRegistry();

    /**
     * Read once into a local before each use, so a concurrent set cannot swap the observer between
     * the null check and the call.
     */
    private final AtomicReference<IMicroServiceRegistryObserver> mMicroServiceRegistryObserver= new AtomicReference<>();

    /**
     * While null, neither inform method sends anything to listeners.
     */
    private IMicroServiceObserver                                 mListenerInformer = null;




    @Override
    public void activate(@NotNull final  IServiceRegistry aServiceRegistry) {
        aServiceRegistry.registerService(IMicroServiceRegistry.class, this);
    }

    @Override
    public void deactivate(@NotNull final  IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }





    @Override
    public void    addOtherRegistry(@NotNull final CTargetAddress aRegistry) {
        // Adding an address that is already present returns false, so repeats are not logged
        // again.
        if (mOtherRegistries.add(aRegistry)) {
            LOG.info("Other MicroServiceRegistry added: {}", aRegistry);
        } //if
    }

    @Override
    public void    removeMicroService(@NotNull final IId aMicroServiceId
        ,                              @NotNull final IId aMicroServiceInstanceId
                                   ,                              final boolean      aDoBroadcast
    ) {
        // An unknown service id or instance id only logs a warning and changes nothing.
        final CMicroServiceEntry    entry = mMap.get(aMicroServiceId);
        if (entry == null) {
            LOG.warn("Delete MicroService Instance: Micro Service {} not found.", aMicroServiceId);
        } else {
            final CMicroServiceInstanceEntry instanceEntry = entry.getInstanceById(aMicroServiceInstanceId);
            if (instanceEntry == null) {
                LOG.warn("Delete MicroService Instance: Instance {} not found.", aMicroServiceInstanceId);
            } else {
                removeMicroService(entry, instanceEntry, aDoBroadcast);
            } //if
        } //if
    }


    private void    removeMicroService(@NotNull final CMicroServiceEntry          aEntry
        ,                              @NotNull final CMicroServiceInstanceEntry aInstanceEntry
        ,                              final boolean                             aDoBroadcast
    ) {
        // Logging and notification follow only when the entry reports an actual removal, so
        // removing the same instance twice does nothing the second time.
        if (aEntry.removeInstance(aInstanceEntry)) {
            final CMicroServiceDescription       desc = aEntry.getMicroService();
            final IId id = desc.getId();
            final CTargetAddress address = aInstanceEntry.getTargetAddress();
            LOG.info("MicroService Instance removed: {}: MSId={}, InstanceId={}, Address={}", desc.getDescription(), id, aInstanceEntry.getInstanceId(), address);
            if (aDoBroadcast) {
                final IMicroServiceRegistryObserver    listener = mMicroServiceRegistryObserver.get();
                if (listener != null) {
                    listener.notifyInstanceRemoved(id, address);
                } //if
                // Counted after the removal: one instance before gives zero and true, so every
                // listener is informed; two before gives one and false, so only ON_ANY_CHANGE
                // listeners are.
                final boolean   wasLastService = aEntry.getInstanceCount() == 0;
                // Unlike adding, listeners hear about a removal only on the broadcast path.
                informListenerAboutDeRegistration(id, wasLastService);
            } //if
        } //if
    }




    @Override
    public int getInstanceCount() {
        // Walks every entry on each call and sums their instance counts.
        int result = 0;
        for (final CMicroServiceEntry e: mMap.values()) {
            result += e.getInstanceCount();
        } //for
        return result;
    }

    @Override
    public @NotNull List<CTargetAddress> getInstanceAddresses(@NotNull final IId aId) {
        final List<CTargetAddress>  list = new ArrayList<>();
        final CMicroServiceEntry    entry = mMap.get(aId);
        if (entry != null) {
            for (final CMicroServiceInstanceEntry i: entry.getInstances()) {
                list.add(i.getTargetAddress());
            } //for
        } //if
        return list;
    }

    @Override
    public @NotNull Collection<CMicroServiceEntry> getMicroServiceEntries() {
        // A copy of the current values, so later additions to the map do not show in it; the entry
        // objects themselves are shared.
        return new ArrayList<>(mMap.values());
    }

    @Override
    public @NotNull IId[] getMicroServiceIds() {
        if (mMap.isEmpty()) {
            return new IId[0];
        } //if
        return mMap.keySet().toArray(new IId[0]);
    }

    @Override
    public @NotNull Collection<CMicroServiceDescription> getMicroServices() {
        final List<CMicroServiceDescription>    list = new ArrayList<>();
        for (final CMicroServiceEntry e: mMap.values()) {
            list.add(e.getMicroService());
        } //for
        return list;
    }

    @Override
    public @NotNull Collection<CTargetAddress> getOtherRegistries() {
        // Returns the live set itself, so callers see later additions and removals and can change
        // it.
        return mOtherRegistries;
    }

    @Override
    public @Nullable CTargetAddress getRandomInstance(@NotNull final IId aId) {
        // Null for an unknown service id; otherwise the entry chooses which instance address to
        // return.
        final CMicroServiceEntry    entry = mMap.get(aId);
        if (entry == null) {
            return null;
        } //if
        return entry.getRandomInstance();
    }

    @Override
    public void notifyNodeDeleted(@NotNull final  CNodeAddress    aNode) {
        // Each entry handles the deleted node itself; this method sends no notifications of its
        // own and then logs the table.
        for (final CMicroServiceEntry e: mMap.values()) {
            e.notifyNodeDeleted(aNode);
        } //for
        dump();
    }

    @Override
    public void addMicroService(@NotNull final CMicroServiceDescription aMicroService
    ) {
        final IId id = aMicroService.getId();
        // putIfAbsent keeps the first description stored for an id; a later call with the same id
        // changes nothing and is not logged.
        if (mMap.putIfAbsent(id, new CMicroServiceEntry(aMicroService)) == null) {
            LOG.info("MicroService added: {}: id={}", aMicroService.getDescription(), id);
        }
    }

    @Override
    public void addMicroService(@NotNull final  IId                      aInstanceId
    ,                           @NotNull final  CTargetAddress           aInstanceAddress
    ,                           @NotNull final  CMicroServiceDescription aMicroService
    ,                           final boolean                            aDoBroadcast
    ) {
        final IId               id = aMicroService.getId();
        // An existing entry keeps its stored description, so aMicroService is used for the entry
        // only when this is the first time the id is seen.
        final CMicroServiceEntry      e = mMap.computeIfAbsent(id, k -> new CMicroServiceEntry(aMicroService));
        e.addInstance(aInstanceId, aInstanceAddress, null);
        LOG.info("MicroService Instance added: {}: id={}, instance={}", aMicroService.getDescription(), id, aInstanceAddress);
        dump();
        if (aDoBroadcast) {
            final IMicroServiceRegistryObserver    listener = mMicroServiceRegistryObserver.get();
            if (listener != null) {
                // The observer receives the stored description from the entry, which may differ
                // from aMicroService when the entry already existed.
                listener.notifyInstanceAdded(e.getMicroService(), aInstanceAddress);
            } //if
        } //if
        // Counted after the add: the first instance gives one and true, so every listener is
        // informed; a second gives two and false, so only ON_ANY_CHANGE listeners are.
        final boolean   isFirstRegisteredService = e.getInstanceCount() == 1;
        // Listeners are informed whether or not aDoBroadcast is set.
        informListenerAboutRegistration(aMicroService, isFirstRegisteredService);
    }





    // ON_ANY_CHANGE listeners are always informed, the others only for the first instance
    private void informListenerAboutRegistration(@NotNull final CMicroServiceDescription aDesc
                                          ,                              final boolean      aIsFirstRegisteredService) {
        if (mListenerInformer != null) {
            final IId id = aDesc.getId();
            // Null when no listener has registered for this service id.
            final CListenerList         list = mListeners.get(id);
            if (list != null) {
                for (final CListenerEntry entry : list) {
                    final EListenerType type = entry.getType();
                    if ((type == EListenerType.ON_ANY_CHANGE) || aIsFirstRegisteredService) {
                        mListenerInformer.notifyMicroServiceAdded(aDesc, entry.getAddress());
                    } //if
                } //for
            } //if
        } //if
    }

    private void informListenerAboutDeRegistration(@NotNull final IId aId
                                            ,                              final boolean      aWasLastRegisteredService) {
        if (mListenerInformer != null) {
            final CListenerList         list = mListeners.get(aId);
            if (list != null) {
                for (final CListenerEntry entry : list) {
                    final EListenerType type = entry.getType();
                    if ((type == EListenerType.ON_ANY_CHANGE) || aWasLastRegisteredService) {
                        // Listeners receive only the service id, not the removed address.
                        mListenerInformer.notifyMicroServiceRemoved(aId, entry.getAddress());
                    } //if
                } //for
            } //if
        } //if
    }



    @Override
    public void    removeOtherRegistry(@NotNull final CTargetAddress aRegistry) {
        if (mOtherRegistries.remove(aRegistry)) {
            LOG.info("Other MicroServiceRegistry removed: {}", aRegistry);
        } //if
    }

    @Override
    public int size() {
        return mMap.size();
    }


    @Override
    public void setListenerInformer(@Nullable final IMicroServiceObserver aListenerInformer) {
        // Passing null switches off all listener notifications.
        mListenerInformer = aListenerInformer;
    }

    @Override
    public void addListener(@NotNull final  IId                 aMsId
    ,                       @NotNull final  CTargetAddress      aAddress
    ,                       @NotNull final  EListenerType       aType
    ) {
        // Duplicate handling is left to the listener registry; this method only builds the entry
        // and hands it over.
        final CListenerEntry        e = new CListenerEntry(aMsId, aAddress, aType);
        mListeners.add(e);
    }

    @Override
    public void    removeListener(@NotNull final IId                 aMsId
        ,                           @NotNull final CTargetAddress      aAddress
    ) {
        // Removal goes by service id and address only; the listener type is not needed to find it.
        mListeners.remove(aMsId, aAddress);
    }


    @Override
    public @Nullable CMicroServiceEntry getMicroService(@NotNull final IId aId) {
        return mMap.get(aId);
    }



    public void    setMicroServiceRegistryObserver(@Nullable final IMicroServiceRegistryObserver aObserver) {
        mMicroServiceRegistryObserver.set(aObserver);
    }



    private void dump() {
        // The whole table is built only when debug logging is on, so other runs skip the
        // formatting work.
        if (LOG.isDebugEnabled()) {
            // Starting capacity only, sized per service not per instance: three services give 250
            // + 360 = 610 characters, and the builder grows as needed.
            final StringBuilder     sb = new StringBuilder(250 + (mMap.size() * 120));
            sb.append(CUtilString.LINE_CRLF);
            sb.append("| Currently registered MicroServices:\n");
            for (final Map.Entry<IId, CMicroServiceEntry> e: mMap.entrySet()) {
                final CMicroServiceEntry                 entry = e.getValue();
                for (final CMicroServiceInstanceEntry instance: entry.getInstances()) {
                    final CMicroServiceDescription       desc = entry.getMicroService();
                    sb.append("| ");
                    // Each column is left-aligned, padded and cut to a fixed width, here ten
                    // characters, so rows line up.
                    sb.append(String.format("%-10.10s ", desc.getId()));
                    sb.append(String.format("%-45.45s ", desc.getDescription()));
                    sb.append(String.format("%-12.12s ", instance.getInstanceId()));
                    sb.append(String.format("%-36.36s ", instance.getTargetAddress()));
                    final ZonedDateTime timeAdded = instance.getTimeAdded();
                    final ZonedDateTime now = ZonedDateTime.now();
                    // The age counts from when the instance was first added, not from its last
                    // refresh, and is shown right-aligned in ten characters.
                    final Duration      between = Duration.between(timeAdded, now);
                    final long          millis = between.toMillis();
                    final String            timeString = CUtilDuration.millisToShortDHMS(millis);
                    sb.append(String.format("%10.10s ", timeString));
                    sb.append("\n");
                } //for
            } //for
            sb.append(CUtilString.LINE_CRLF);
            LOG.debug(sb.toString());
        } //if
    }

}
