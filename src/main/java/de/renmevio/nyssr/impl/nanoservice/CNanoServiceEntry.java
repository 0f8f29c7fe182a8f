/*
 * Keeps the state of one NanoService inside a CNanoServiceRegistry: its SID, an optional name, and
 * a copy of the most recent trigger message. Observer addresses are not held here. They live in
 * the registry's shared listener registry under this entry's random listener ID, so every observer
 * operation goes through that key. triggerObserver first stores a sanitized copy of the message as
 * the last trigger. It then either hands a receiver-less copy to the listener registry for fan-out
 * or, when nobody listens, invokes the NANOSERVICE_NO_OBSERVER message hook. The stored trigger is
 * later replayed to new observers or on recall requests, always rebuilt through createMessage.
 */
package de.renmevio.nyssr.impl.nanoservice;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.hook.EMessageHookCause;
import de.renmevio.nyssr.nanoservice.INanoServiceEntry;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceGetServiceInfo;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilString;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * internal class for handling all observer of a single NanoService
 */
final class CNanoServiceEntry implements INanoServiceEntry
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CNanoServiceEntry.class);
    /**
     * Separate logger so the zero-observer case can be switched on independently of this class's
     * own debug output.
     */
    private static final ILogger LOG_NO_OBSERVER = CLoggerFactory.getLogger("NoObserver");
    /**
     * Sender TID that createMessage substitutes when the original sender has no valid TID.
     */
    private static final IId OBSERVER_SENDER_TARGET_ID = CWellKnownTID.SYSTEM;

    /**
     * Key under which this service's observers are kept in the shared listener registry; it is
     * generated per entry, so each entry gets its own observer list.
     */
    private final @NotNull UUID mListenerId = UUID.randomUUID();
    private final @NotNull IId mSID;

    @NotNull
    private final CNanoServiceRegistry mRegistry;
    /**
     * Sanitized copy of the most recent trigger, null until the first triggerObserver call; the
     * AtomicReference lets readers see a whole message without locking.
     */
    private final AtomicReference<CMessage> mLastTrigger = new AtomicReference<>(null);
    /**
     * Not final because setName may fill it in later, but only with a non-empty value.
     */
    private @NotNull String mName;

    CNanoServiceEntry(@NotNull CNanoServiceRegistry aRegistry, @NotNull IId aSID, @NotNull String aName)
    {
        mRegistry = aRegistry;
        mSID = aSID;
        mName = aName;
    }

    /**
     * Registers an observer; optionally sends it the last trigger message.
     *
     * @param aObserver Address of the observer.
     * @param aRecallTrigger true to send the last trigger message to the new observer.
     * @throws CException if the observer is already registered or sending fails.
     */
    void addObserver(@NotNull CTargetAddress aObserver, boolean aRecallTrigger) throws CException
    {
        // addAddress returns false when the address is already present for this listener ID, so
        // registering the same observer twice fails with ALREADY_REGISTERED.
        if (!mRegistry.getListenerRegistry().addAddress(mListenerId, aObserver))
        {
            throw new CException(CResultCode.ALREADY_REGISTERED).append("Observer already registered.");
        }

        // Used for logging only: an unnamed service is shown by its SID.
        String name = mName;
        if (CUtilString.isEmpty(name)) {
            name = mSID.toString();
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("    Observer added {} to NanoService {} in namespace {}.", aObserver.toString(), name, mRegistry.getNID().toString());
        }

        // Replay happens only when a trigger has been stored and the caller asked for it; the copy
        // goes to the new observer alone, not to the existing ones.
        CMessage last = mLastTrigger.get();
        if (last != null && aRecallTrigger)
        {
            // send a copy of the last trigger directly to the new observer
            CMessage evSend = createMessage(last.getEnvelope(), last.getRecord(), aObserver);
            mRegistry.send(evSend);
        }
    }

    /**
     * Creates a prepared copy of the message with the given receiver.
     *
     * @param aEnvelope Original envelope to use to copy. A copy of the envelope is used.
     * @param aRecord Original record to use to copy. A copy of the record is used.
     * @param aObserver Receiver of the new message, may be null.
     * @return new message with new envelope and copy of the record
     */
    private CMessage createMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord, @Nullable CTargetAddress aObserver){

        // Both parts are copied so that setting receiver, sender and record ID below leaves the
        // stored last trigger untouched.
        CEnvelope env = CEnvelope.copy(aEnvelope);
        CRecord rec = new CRecord(aRecord);

        CTargetAddress sender = env.getSender();
        if (!sender.getTID().isValid()) {
            // replace an invalid sender TID with the system TID
            CTargetAddress newSender = new CTargetAddress(OBSERVER_SENDER_TARGET_ID, sender.getNID(), sender.getNodeAddress());
            env.setSender(newSender);
        }
        env.setReceiver(aObserver);
        // The record ID is forced to this service's SID, so the delivered message carries this
        // service's ID even if the template used another one.
        rec.setId(mSID);
        return new CMessage(env, rec);
    }

    @Override
    public boolean equals(Object aOther)
    {
        if (this == aOther)
        {
            return true;
        }
        if (aOther == null)
        {
            return false;
        }
        if (!(aOther instanceof CNanoServiceEntry))
        {
            return false;
        }
        CNanoServiceEntry other = (CNanoServiceEntry) aOther;
        // Equality uses only the SID; name, observers and last trigger are ignored.
        return mSID.equals(other.mSID);
    }

    @Override
    public @NotNull IId getID()
    {
        return mSID;
    }

    private @NotNull CMessage getLastTrigger()
    {
        return mLastTrigger.get();
    }

    @Override
    public @NotNull IId getNID()
    {
        return mRegistry.getNID();
    }

    @Override
    public @NotNull String getName()
    {
        return mName;
    }

    void setName(@NotNull String aName)
    {
        // Empty names are ignored, so a name once set cannot be cleared through this method.
        if(!aName.isEmpty())
        {
            mName = aName;
        }
    }

    @Override
    public int getObserverCount()
    {
        return mRegistry.getListenerRegistry().getNumberOfListener(mListenerId);
    }

    void getServiceInfo(@NotNull CRecord aRecord) throws CException
    {
        // Fills the caller's record with a snapshot: observers read from the listener registry,
        // the stored last trigger (null if never triggered), name and SID; existence is reported
        // true because the entry exists.
        CTargetAddress[] observers = mRegistry.getListenerRegistry().getAddresses(mListenerId);
        CRecordNanoServiceGetServiceInfo.setExist(aRecord, true);
        CRecordNanoServiceGetServiceInfo.setLastTrigger(aRecord, getLastTrigger());
        CRecordNanoServiceGetServiceInfo.setName(aRecord, mName);
        CRecordNanoServiceGetServiceInfo.setObservers(aRecord, observers);
        CRecordNanoServiceGetServiceInfo.setSid(aRecord, mSID);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With prime 31 and start 1 the result is 31 plus the SID hash, consistent with equals
        // comparing only the SID.
        result = prime * result + mSID.hashCode();
        return result;
    }

    /**
     * Re-broadcasts the stored trigger to all current observers through triggerObserver, which
     * stores it again as last trigger; with nothing stored it only logs at debug level.
     */
    void recallTrigger()
    {
        CMessage last = mLastTrigger.get();
        if (last == null)
        {
            if(LOG.isDebugEnabled()) {
                LOG.debug("Warning during recallTrigger: nothing to recall. SID={}", mSID);
            }
        }
        else
        {
            CMessage msg = getLastTrigger();
            triggerObserver(msg);
        }
    }

    /**
     * Sends the last trigger message to the given address.
     *
     * @param aAddress Receiver of the last trigger message.
     * @throws CException if sending fails.
     */
    void recallTrigger(@NotNull CTargetAddress aAddress) throws CException
    {
        // Unlike the no-argument overload, this sends only to aAddress, through the registry's
        // notification sender rather than the listener registry.
        CMessage last = mLastTrigger.get();

        if (last == null)
        {
            if (LOG.isDebugEnabled()) {
                LOG.warn("Warning during recallTrigger: nothing to recall. SID={}", mSID);
            }
        }
        else
        {
            CMessage evSend = createMessage(last.getEnvelope(), last.getRecord(), aAddress);
            mRegistry.send(evSend);
        }
    }

    void removeAllObserver()
    {
        // Removes every observer address for this listener ID; the stored last trigger is kept.
        mRegistry.getListenerRegistry().clear(mListenerId);
    }

    boolean removeObserver(@NotNull CTargetAddress aObserver)
    {
        // Returns false when the address was not registered; the registry uses the result to
        // decide whether to report a removal.
        boolean result = mRegistry.getListenerRegistry().removeAddress(mListenerId, aObserver);
        if(result && LOG.isDebugEnabled()) {
            LOG.debug("Observer {} removed from SID {}-{}", aObserver, mSID, mName);
        }
        return result;
    }

    private void storeMessage(@NotNull CMessage aMsg)
    {
        CEnvelope env1 = aMsg.getEnvelope();
        CEnvelope env2 = CEnvelope.copy(env1);
        CRecord rec1 = aMsg.getRecord();
        CRecord rec2 = new CRecord(rec1);
        // The stored copy drops the transaction ID and the want-answer flag, so every replay built
        // from it carries neither.
        env2.setTransactionId(null);
        env2.setWantAnswer(false);
        mLastTrigger.set(new CMessage(env2, rec2));
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(100);
        sb.append("Service ");
        sb.append(mSID);
        sb.append(": ");
        sb.append(getObserverCount());
        sb.append(" observers");

        CMessage last = mLastTrigger.get();
        if (last != null)
        {
            sb.append(", LastSender=");
            sb.append(last.getEnvelope().getSender());
            sb.append(", LastRecord=");
            sb.append(last.getRecord());
        }
        return sb.toString();
    }

    boolean triggerObserver(@NotNull CMessage aTemplate)
    {
        boolean result = false;
        boolean logDone = false;
        // The trigger is stored before the observer check, so even a message with no observers
        // becomes the last trigger and can be replayed to observers added later.
        storeMessage(aTemplate);

        if(aTemplate.getEnvelope().isLogEnabled())
        {
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Trigger {} Observer {}: {}", getObserverCount(), mName, aTemplate);
                // Records that the message was already logged, so the zero-observer branch does
                // not log it a second time.
                logDone = true;
            }
        }

        // Example: with 0 observers the NANOSERVICE_NO_OBSERVER hook is invoked and false is
        // returned; with 3 observers one receiver-less copy goes to sendRequest and true is
        // returned.
        int size = mRegistry.getListenerRegistry().getNumberOfListener(mListenerId);
        if(size == 0){
            if (!logDone) {
                if (LOG_NO_OBSERVER.isDebugEnabled()) {
                    LOG_NO_OBSERVER.debug("0 Observer found {}", aTemplate);
                }
            }
            mRegistry.getMessageHookRegistry().invokeMessageHook(aTemplate, EMessageHookCause.NANOSERVICE_NO_OBSERVER);
        }
        else
        {
            // the message has no receiver; the listener registry delivers it to all observers
            CMessage evSend = createMessage(aTemplate.getEnvelope(), aTemplate.getRecord(), null);
            mRegistry.getListenerRegistry().sendRequest(mListenerId, evSend);
            result = true;
        }
        return result;
    }
}
