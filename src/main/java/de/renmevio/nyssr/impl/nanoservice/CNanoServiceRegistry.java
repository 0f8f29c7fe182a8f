/*
 * Maps the NanoService SIDs of one namespace to CNanoServiceEntry objects and offers the
 * operations to register services, add and remove observers, and trigger or recall messages. The
 * HashMap is guarded by synchronizing on it in the lookup, insert, size and iteration paths. The
 * observer lists themselves live in the injected listener registry, which each entry reaches back
 * through this class. Observer addition, triggering and service info create a missing service on
 * the fly via ensureSid with an empty name. removeNanoService, removeAllObserver and recallTrigger
 * throw UNKNOWN_SERVICE for unknown SIDs. Registration, deregistration, observer additions and
 * bulk removals are reported to a CNanoServiceMonitor, and valid names are mirrored into the name
 * database.
 */
package de.renmevio.nyssr.impl.nanoservice;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.nanoservice.monitor.CNanoServiceMonitor;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.hook.IMessageHookRegistry;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.nanoservice.INanoServiceMonitor;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * implementation of the NanoServiceRegistry.
 */
public final class CNanoServiceRegistry implements INanoServiceRegistry
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CNanoServiceRegistry.class);

    /**
     * Keyed by SID; guarded by synchronized(mServices) in getServiceEntry, the insert in
     * addNanoService, size and the loops over all entries.
     */
    @NotNull
    private final HashMap<IId, CNanoServiceEntry> mServices = new HashMap<>();
    @NotNull
    private final IId mNID;
    @NotNull
    private final IListenerRegistry mListenerRegistry;
    @NotNull
    private final IMessageHookRegistry mMessageHookRegistry;
    @NotNull
    private final INameDb mNameDb;
    /**
     * Built from the same namespace, sender and listener registry as this registry, so its events
     * belong to this namespace.
     */
    @NotNull
    private final CNanoServiceMonitor mMonitor;
    @NotNull
    private final IMessageSender mMessageSender;

    /**
     * Creates the ServiceRegistry.
     *
     * @param aNID The ID namespace.
     */
    CNanoServiceRegistry(@NotNull IId aNID, @NotNull IMessageSender aMessageSender, @NotNull IListenerRegistry aListenerRegistry, @NotNull IMessageHookRegistry aMessageHookRegistry, @NotNull INameDb aNameDb)
    {
        mNID = aNID;
        mMessageSender = aMessageSender;
        mListenerRegistry = aListenerRegistry;
        mMessageHookRegistry = aMessageHookRegistry;
        mNameDb = aNameDb;
        mMonitor = new CNanoServiceMonitor(aNID, mMessageSender, mListenerRegistry);

        if(LOG.isDebugEnabled()) {
            LOG.debug("Activate {} {}", this.getClass().getSimpleName(), System.identityHashCode(this));
        }
    }

    @Override
    public void addObserver(@NotNull IId aSID, @NotNull CTargetAddress aAddress) throws CException
    {
        addObserverInternally(aSID, aAddress, false);
    }

    @Override
    public void addObserver(@NotNull IId aSID, @NotNull CTargetAddress aAddress, boolean aSendLast) throws CException
    {
        addObserverInternally(aSID, aAddress, aSendLast);
    }

    @Override
    public void addObserver(@NotNull Class<? extends IGeneratedRecord> aClass, @NotNull CTargetAddress aAddress, boolean aSendLast) throws CException {

        // Any failure below is caught and rethrown as INSTANTIATION carrying the original message,
        // including a CException from addNanoService or addObserver such as ALREADY_REGISTERED.
        CUtilCheck.checkNotNull(aClass, "Missing Class");
        CUtilCheck.checkNotNull(aAddress, "Missing Observer Address");

        try {
            // Field Service.ID should contain the NanoService-ID field
            Field f = aClass.getDeclaredField("ID");

            // Reading with a null target succeeds only for a static field; otherwise the exception
            // ends in the INSTANTIATION path.
            IId id = (IId) f.get(null);
            // Registers the service with its NAME field first, so the observer attaches to a named
            // entry rather than one created unnamed by ensureSid.
            addNanoService(aClass);
            addObserver(id, aAddress, aSendLast);

        } catch (Exception aE) {
            LOG.error(aE, "Couldn't get namespace for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(aE.getMessage());
        }
    }

    /**
     * Validates both inputs, creates the service if needed, adds the observer and then notifies
     * the monitor; the monitor event is skipped when addObserver throws, for example on a
     * duplicate.
     */
    private void addObserverInternally(IId aSID, CTargetAddress aAddress, boolean aRecallTrigger) throws CException
    {
        final String action = "addObservers";

        checkSID(aSID, action);
        checkAddress(aAddress, action);

        CNanoServiceEntry se = ensureSid(aSID);
        se.addObserver(aAddress, aRecallTrigger);
        mMonitor.triggerObserverAdded(se.getID(), se.getName(), aAddress);
    }

    @Override
    public void addObservers(@NotNull IId[] aSID, @NotNull CTargetAddress aAddress) throws CException {
        // Stops at the first failing SID; observers already added for earlier SIDs stay
        // registered.
        for (IId element : aSID) {
            addObserver(element, aAddress, false);
        }
    }

    @Override
    public void addObservers(@NotNull IId[] aSID, @NotNull CTargetAddress aAddress, boolean aSendLast) throws CException {
        for (IId element : aSID) {
            addObserver(element, aAddress, aSendLast);
        }
    }

    private void checkAddress(CTargetAddress aAddress, String aAction) throws CException {
        // A null address and one whose TID is invalid are both rejected with INVALID_ADDRESS.
        if (aAddress == null || !aAddress.getTID().isValid()){
            LOG.error("{}: Error because of invalid ADDRESS", aAction);
            throw new CException(CResultCode.INVALID_ADDRESS).append(LOG.toString());
        }
    }

    private void checkSID(IId aSID, String aAction) throws CException {
        // Validity is decided by CIdFactory.isValid; an invalid SID aborts the action with
        // INVALID_SID before any map access.
        if (!CIdFactory.isValid(aSID)) {
            LOG.error("{}: Error because of SID=null", aAction);
            throw new CException(CResultCode.INVALID_SID).append(LOG.toString());
        }
    }

    @Override
    public void deactivate() {
        // Counterpart of notifyRegistered: removes this instance from the global service registry.
        CServiceRegistry.getInstance().deregisterService(this);
    }

    @Override
    public void removeNanoService(@NotNull IId aSID) throws CException {
        final String action = "deregisterService";

        checkSID(aSID, action);
        // Throws UNKNOWN_SERVICE before removal when the SID is not registered, so the monitor is
        // only told about services that existed.
        CNanoServiceEntry se = getServiceEntryEx(aSID);
        mServices.remove(aSID);
        mMonitor.triggerServiceDeregistered(se.getID(), se.getName());

        if(LOG.isDebugEnabled()) {
            LOG.debug("Deregister NanoService <{}>.", getServiceString(se));
        }
    }

    @Override
    public void removeNanoService(@NotNull Class<? extends IGeneratedRecord> aClass) throws CException {

        CUtilCheck.checkNotNull(aClass, "Missing Class");

        try {
            // Field Service.ID should contain the NanoService-ID field
            Field f = aClass.getDeclaredField("ID");
            IId id = (IId) f.get(null);
            removeNanoService(id);

        } catch (Exception aE) {
            LOG.error(aE, "Couldn't get namespace for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(aE.getMessage());
        }
    }

    /**
     * Returns the entry for aSID after registering it with an empty name when absent; a CException
     * from that registration is only printed, and the second lookup then decides the result.
     */
    private CNanoServiceEntry ensureSid(IId aSID)
    {
        CNanoServiceEntry se = getServiceEntry(aSID);
        if (se == null)
        {
            try {
                addNanoService(aSID, "");
            } catch (CException e) {
                e.printStackTrace();
            }
            // Looked up again instead of built locally, so an entry inserted concurrently by
            // another thread is the one returned.
            se = getServiceEntry(aSID);
        }
        return se;
    }

    @Override
    public boolean existNanoService(@NotNull IId aSID) {
        synchronized (mServices)
        {
            return mServices.containsKey(aSID);
        }
    }

    @NotNull
    IListenerRegistry getListenerRegistry() {
        return mListenerRegistry;
    }

    @NotNull
    IMessageHookRegistry getMessageHookRegistry() {
        return mMessageHookRegistry;
    }

    @NotNull
    IId getNID() {
        return mNID;
    }

    @Override
    public @NotNull String getName(@NotNull IId aSID)
    {
        // An unknown SID yields an empty string rather than an exception.
        CNanoServiceEntry se = getServiceEntry(aSID);
        if(se != null) {
            return se.getName();
        }
        return "";
    }

    @Override
    public @NotNull INanoServiceMonitor getNanoServiceMonitor()
    {
        return mMonitor;
    }

    /**
     * Sums the observers of all services while holding the map lock; used by toString.
     */
    private int getObserverCount()
    {
        int count = 0;
        synchronized (mServices)
        {
            for (CNanoServiceEntry se : mServices.values())
            {
                count += se.getObserverCount();
            }
        }
        return count;
    }

    @Override
    public int getObserverCount(@NotNull IId aSID)
    {
        synchronized (mServices)
        {
            // Example: a SID that was never registered gives 0, the same as a registered service
            // without observers.
            CNanoServiceEntry se = getServiceEntry(aSID);
            if (se != null)
            {
                return se.getObserverCount();
            }
            return 0;
        }
    }

    private CNanoServiceEntry getServiceEntry(IId aSID)
    {
        synchronized (mServices)
        {
            return mServices.get(aSID);
        }
    }

    /**
     * Lookup for operations that must not create a missing service.
     */
    private CNanoServiceEntry getServiceEntryEx(IId aSID) throws CException
    {
        CNanoServiceEntry entry = getServiceEntry(aSID);
        if (entry == null)
        {
            throw new CException(CResultCode.UNKNOWN_SERVICE);
        }
        return entry;
    }

    @Override
    public void getServiceInfo(@NotNull IId aSID, @NotNull CRecord aRecord) throws CException
    {
        String action = "getServiceInfo"; //$NON-NLS-1$

        checkSID(aSID, action);
        // Uses ensureSid, so asking about an unknown SID registers it and fills aRecord as an
        // existing service without observers.
        CNanoServiceEntry se = ensureSid(aSID);
        se.getServiceInfo(aRecord);
    }

    /**
     * Picks the display name in this order: the name database, the entry's own name, then the SID
     * string when both are empty.
     */
    private String getServiceString(CNanoServiceEntry aServiceEntry)
    {
        String name = mNameDb.getRecordIdDatabase().getNameOrNull(aServiceEntry.getID());
        if(name == null) {
            name = aServiceEntry.getName();
        }

        if(CUtilString.isEmpty(name)) {
            name = aServiceEntry.getID().toString();
        }

        return name;
    }

    @Override
    public void notifyRegistered() {
        CStringProperties sp = new CStringProperties();
        // Publishes this instance in the global service registry under INanoServiceRegistry,
        // tagged with its namespace ID as property nid.
        sp.put("nid", mNID.toString());
        CServiceRegistry.getInstance().registerService(INanoServiceRegistry.class, sp, this);
    }

    @Override
    public void recallTrigger(@NotNull IId aSID) throws CException
    {
        String action = "recallTrigger"; //$NON-NLS-1$

        checkSID(aSID, action);
        CNanoServiceEntry se = getServiceEntryEx(aSID);
        se.recallTrigger();
    }

    @Override
    public void recallTrigger(@NotNull IId aSID, @Nullable CTargetAddress aAddress) throws CException
    {
        String action = "recallTrigger"; //$NON-NLS-1$

        checkSID(aSID, action);
        CNanoServiceEntry se = getServiceEntryEx(aSID);
        // A null address falls back to re-triggering all observers; otherwise only aAddress
        // receives the stored message.
        if(aAddress == null) {
            se.recallTrigger();
        } else {
            se.recallTrigger(aAddress);
        }
    }

    @Override
    public void addNanoService(Class<? extends IGeneratedRecord> aClass) throws CException
    {
        CUtilCheck.checkNotNull(aClass, "Missing Class");

        try {
            // Field Service.ID should contain the NanoService-ID field
            Field f = aClass.getDeclaredField("ID");
            // ID and NAME must both be readable static fields of the class; a missing one ends in
            // INSTANTIATION.
            IId id = (IId) f.get(null);

            // Field Service.NAME should contain the Service Name field
            f = aClass.getDeclaredField("NAME");
            String name = (String) f.get(null);

            addNanoService(id, name);
        } catch (Exception aE) {
            LOG.error(aE, "Couldn't get namespace for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(aE.getMessage());
        }
    }

    @Override
    public void addNanoService(@NotNull IId aSID, @NotNull String aName) throws CException
    {
        final String action = "registerService"; //$NON-NLS-1$

        checkSID(aSID, action);
        CNanoServiceEntry entry = getServiceEntry(aSID);
        if(entry != null)
        {   // existing NanoService, maybe without a name
            String name = entry.getName();
            if(name.isEmpty() && CUtilString.isValid(aName))
            {
                entry.setName(aName);
                mNameDb.getRecordIdDatabase().putName(aSID, aName);
            }
        }
        else
        {   // new NanoService
            entry = new CNanoServiceEntry(this, aSID, aName);
            CNanoServiceEntry existing;
            synchronized (mServices)
            {
                // putIfAbsent under the lock settles a race with another registering thread; the
                // loser recurses into the existing-entry branch, so its name can still be applied.
                existing = mServices.putIfAbsent(aSID, entry);
            }
            if (existing != null) {
                addNanoService(aSID, aName);
                return;
            }
            if(CUtilString.isValid(aName)) {
                mNameDb.getRecordIdDatabase().putName(aSID, aName);
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Register NanoService <{}> in Namespace <{}>", getServiceString(entry), mNID);
            }

            mMonitor.triggerServiceRegistered(entry.getID(), entry.getName());
        }
    }

    @Override
    public void addNanoServiceAndObserver(@NotNull Class<? extends IGeneratedRecord> aClass, @NotNull CTargetAddress aAddress, boolean aSendLast) throws CException
    {
        // Same as addObserver with a class, which already registers the service from its ID and
        // NAME fields.
        addObserver(aClass, aAddress, aSendLast);
    }

    @Override
    public void addNanoServiceAndObserver(@NotNull IId aSID, @NotNull String aName, @NotNull CTargetAddress aAddress) throws CException
    {
        addNanoService(aSID, aName);
        // Unlike the class-based variant, this adds the observer without replaying the last
        // trigger.
        addObserver(aSID, aAddress);
    }

    @Override
    public void removeAllObserver(@NotNull IId aSID) throws CException
    {
        String action = "removeAllObserver"; //$NON-NLS-1$

        checkSID(aSID, action);
        CNanoServiceEntry se = getServiceEntryEx(aSID);
        se.removeAllObserver();
    }

    @Override
    public void removeObserver(@NotNull Class<? extends IGeneratedRecord> aClass, @NotNull CTargetAddress aAddress) throws CException
    {
        CUtilCheck.checkNotNull(aClass, "Missing Class");

        try {
            // Field Service.ID should contain the NanoService-ID field
            Field f = aClass.getDeclaredField("ID");
            IId id = (IId) f.get(null);
            removeObserver(id, aAddress);

        } catch (Exception aE) {
            LOG.error(aE, "Couldn't get namespace for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(aE.getMessage());
        }
    }

    @Override
    public void removeObserver(@NotNull IId aSID, @NotNull CTargetAddress aObserver) throws CException
    {
        String action = "removeObserver"; //$NON-NLS-1$

        checkSID(aSID, action);
        // An unknown SID is ignored here, and no monitor event is sent even when the removal
        // succeeds.
        CNanoServiceEntry se = getServiceEntry(aSID);
        if (se != null)
        {
            se.removeObserver(aObserver);
        }
    }

    @Override
    public void removeObservers(@NotNull CTargetAddress aObserver)
    {
        // Iterates under the map lock and reports to the monitor each service from which the
        // address was actually removed.
        synchronized (mServices)
        {
            for (CNanoServiceEntry element : mServices.values())
            {
                if (element.removeObserver(aObserver))
                {
                    mMonitor.triggerObserverRemoved(element.getID(), element.getName(), aObserver);
                }
            }
        }
    }

    void send(CMessage aMessage) throws CException {
        // Entries use this to deliver copies that already have a receiver, such as replays to a
        // single address.
        mMessageSender.sendNotification(aMessage);
    }

    @Override
    public int size()
    {
        synchronized (mServices)
        {
            return mServices.size();
        }
    }

    @Override
    public String toString()
    {
        // The service count is read without the map lock, while getObserverCount takes it.
        return "ServiceRegistry[NanoServices=" + mServices.size() + "][observer=" + getObserverCount() + "]";
    }

    @Override
    public boolean triggerObserver(@NotNull IId aSID, @NotNull CMessage aTemplate) throws CException
    {
        String action = "triggerObserver";

        checkSID(aSID, action);
        // Triggering an unknown SID registers it with an empty name and stores the message as its
        // last trigger; with no observers yet, the result is false.
        CNanoServiceEntry se = ensureSid(aSID);
        return se.triggerObserver(aTemplate);
    }
}
