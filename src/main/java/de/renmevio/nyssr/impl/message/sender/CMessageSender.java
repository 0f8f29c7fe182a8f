/*
 * Routes each outgoing message either to a micro-service handler, to a remote node through the
 * transport namespace, or to the local namespace named in its envelope, and sends back any answer
 * a namespace returns. Every send goes through the same steps: reject null messages and records
 * without a valid ID, stamp the send time, count the record ID, then pick the route. Answers
 * re-enter send through sendBack, so one call can recurse for a request and its reply. The three
 * fields looked up in activate must be set before any send, and the record ID counts are shared
 * between all callers under a lock.
 */
package de.renmevio.nyssr.impl.message.sender;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.kernel.transport.records.CRecordRouteMessage;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.IMicroServiceTransportHandler;
import de.renmevio.nyssr.message.hook.EMessageHookCause;
import de.renmevio.nyssr.message.hook.IMessageHookRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceInternal;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Main implementation of IMessageSender.
 */
public final class CMessageSender implements IMessageSender, IService
{
    /**
     * Shared by all instances; every failure path in send logs here before throwing.
     */
    private static final ILogger               LOG                 = CLoggerFactory.getLogger(CMessageSender.class);

    /**
     * Set only in activate; null until then, so getNodeAddress and isLocal depend on activate
     * having run.
     */
    private       IKernelConfiguration         mKernelConfiguration;
    private       IMessageHookRegistry         mMessageHookRegistry;
    private       INamespaceRegistry           mNamespaceRegistry;

    /**
     * Counts sent messages per record ID; every access synchronizes on the map itself, and
     * getRecordIdStatistic hands out a copy.
     */
    private final Map<IId, AtomicInteger>      mMsgStat                = new HashMap<>();


    //------------------------------------------------------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------------------------------------------------------

    static void addDependencies(final @NotNull IServiceDependencyList aDependencyList)
    {
        // The same three services activate fetches from the registry.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IMessageHookRegistry.class);
        aDependencyList.add(INamespaceRegistry.class);
    }


    //------------------------------------------------------------------------------------------------------------------
    // public: IService
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Called after startup.
     */
    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry)
    {
        // Dependencies are fetched before this object registers itself as IMessageSender.
        mKernelConfiguration = aServiceRegistry.getService(IKernelConfiguration.class);
        mMessageHookRegistry = aServiceRegistry.getService(IMessageHookRegistry.class);
        mNamespaceRegistry   = aServiceRegistry.getService(INamespaceRegistry.class);

        aServiceRegistry.registerService(IMessageSender.class, this);
    }

    /**
     * Called on shutdown.
     */
    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }


    //------------------------------------------------------------------------------------------------------------------
    // public: IMessageSender
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Get local node address of current node.
     * @return Local node address. Never null.
     */
    @Override
    public @NotNull CNodeAddress getNodeAddress()
    {
        return mKernelConfiguration.getNodeAddress();
    }

    /**
     * Check if given node address is local address or not.
     * @param aNode Node address
     * @return true if given address is local.
     */
    @Override
    public boolean isLocal(final @NotNull CNodeAddress aNode)
    {
        // A null or invalid address counts as local, so a message without a usable receiver node
        // falls through to local dispatch instead of the transport.
        return  (aNode == null) || !aNode.isValid() || aNode.equals(getNodeAddress());
    }

    /**
     * Send a message to its receiver. Receiver node is set in the ENVELOPE.
     * @param aEnvelope Envelope (routing information)
     * @param aRecord   Record (content)
     * @exception CException
     */
    @Override
    public void send(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException
    {
        // Wraps envelope and record in a new message and takes the same path as send(CMessage).
        send(new CMessage(aEnvelope, aRecord));
    }



    /**
     * Send a message to its receiver.<br>
     * @param aMessage Message.
     * @exception CException
     */
    @Override
    public void send(final @NotNull CMessage aMessage) throws CException
    {
        // Checks run before any state changes: a message with an invalid record ID throws here and
        // is never counted in the statistics.
        checkNullMsg(aMessage);
        checkRecordId(aMessage);
        fillTimestamps(aMessage);
        updateStatistics(aMessage);

        // Only a receiver with an invalid namespace ID is offered to the micro-service handler; if
        // no handler takes it, routing goes on to the remote and local checks.
        if (!hasValidReceiver(aMessage))
        {
            boolean checkMicroService  =  checkMicroService(aMessage);

            if(checkMicroService)
            {
                return;
            }
        }

        if(checkRemote(aMessage))
        {
            return;
        }

        // A non-null result means dispatch dropped the message (no namespace ID or unknown
        // namespace); it is logged and thrown to the caller.
        CResult  result  =  dispatch(aMessage);
        if(result != null)
        {
            LOG.error(result.toString());
            throw new CException(result);
        }

    }

    private void updateStatistics(final @NotNull CMessage aMessage)
    {
        final IId  id  =  aMessage.getRecord().getId();

        // The lock makes the get-then-put pair atomic, so two threads sending the same new ID
        // cannot both insert a counter set to 1.
        synchronized (mMsgStat)
        {
            final AtomicInteger  i  =  mMsgStat.get(id);

            if(i == null)
            {
                mMsgStat.put(id, new AtomicInteger(1));
            }
            else
            {
                i.incrementAndGet();
            }
        }
    }

    private boolean hasValidReceiver(final @NotNull CMessage aMessage)
    {
        final CTargetAddress  receiver  = aMessage.getEnvelope().getReceiver();
        if ( !CIdFactory.isValid(receiver.getNID()) )
        {
            return false;
        }

        return true;
    }

    private void fillTimestamps(@NotNull CMessage aMessage)
    {
        CEnvelope  env  =  aMessage.getEnvelope();

        // Answers keep their original send time and get only the send-back time, so both times
        // survive a round trip.
        if (env.isAnswer())
        {
            env.setTimeSendBack(Instant.now());
        }
        else
        {
            env.setTimeSend(Instant.now());
        }
    }


    private boolean checkRemote(final @NotNull CMessage aMessage) throws CException
    {
        // Reads the receiver's node address, not its namespace ID; any address isLocal rejects is
        // routed out through sendToRemote.
        final boolean  isLocal  =  isLocal(aMessage.getEnvelope().getReceiver().getNodeAddress());

        if(!isLocal)
        {
            sendToRemote(aMessage);

            return true;
        }

        return false;
    }

    private void checkRecordId(final @NotNull CMessage aMessage) throws CException
    {
        final IId  mid  = aMessage.getRecord().getId();
        // Compared against IId.INVALID only, so the check runs before statistics use the ID as a
        // map key.
        if(IId.INVALID.equals(mid))
        {
            final CResult  errResult  =  new CResult(CResultCode.MSG_WITH_NO_ID).append("Message has no valid ID. Dropped. MSG=").append(aMessage.toString());
            LOG.error(errResult.toString());
            throw new CException(errResult);
        }
    }

    private @Nullable CResult dispatch(final @NotNull CMessage aMessage) throws CException
    {
        final CEnvelope      env          =  aMessage.getEnvelope();
        final CTargetAddress receiver     =  env.getReceiver();
        IId                  nid          =  receiver.getNID();


        // An empty receiver namespace ID falls back to the sender's namespace ID; only when both
        // are empty is the message dropped with an error result.
        if(CIdFactory.isEmpty(nid))
        {
            nid       = env.getSender().getNID();

            if( CIdFactory.isEmpty(nid) )
            {
                return new CResult(2509).append("Message has no namespace ID. Dropped. MSG=").append(aMessage.toString());
            }
        }

        final INamespace          namespace        =  mNamespaceRegistry.getNamespace(nid);

        if(namespace == null)
        {
            return new CResult(CResultCode.UNKNOWN_NAMESPACE).append("Namespace ID of message unknown. Dropped. MSG=").append(aMessage.toString());
        }

        // The namespace returns an answer message or null; a non-null answer goes through
        // sendBack, which decides from its envelope flags whether it is really sent.
        CMessage answer  =  ((INamespaceInternal) namespace).dispatch(aMessage);

        if(answer != null)
        {
            sendBack(answer);
        }
        // Null means success to send, which throws on any other value.
        return null;
    }

    private boolean checkMicroService(final @NotNull CMessage aMessage)
    {
        final IId  microServiceId  =  aMessage.getEnvelope().getMicroServiceId();

        // A null or invalid micro-service ID means no handling here; the handler is looked up per
        // call from the global registry, so a missing handler also yields false.
        if( microServiceId != null  &&  microServiceId.isValid() )
        {
            final IMicroServiceTransportHandler  microServiceTransportHandler  =  CServiceRegistry.getInstance().getService(IMicroServiceTransportHandler.class);

            if (microServiceTransportHandler != null)
            {
                return microServiceTransportHandler.handleMessage(aMessage);
            }
        }

        return false;
    }

    /**
     * This method swaps sender and receiver in envelope and sends the record back to 'new' receiver.
     * @param aEnvelope Envelope of request.
     * @param aRecord   Record of request.
     * @exception CException
     */
    @Override
    public void sendBack(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException
    {
        sendBack(new CMessage(aEnvelope, aRecord));
    }

    /**
     * This method swaps sender and receiver in envelope and sends the record back to 'new' receiver.
     * @param aMsg Message.
     * @exception CException
     */
    @Override
    public void sendBack(final @NotNull CMessage aMsg) throws CException
    {
        checkNullMsg(aMsg);

        final CEnvelope  env  =  aMsg.getEnvelope();
        // Returning on answers keeps a reply from being answered again, which would otherwise
        // bounce between the two ends.
        if(env.isAnswer())
        {
            // Don't send back an answer!
            return;
        }

        final boolean  wantAnswer  =  env.wantAnswer();

        if(!wantAnswer)
        {
            // Without answer flag only errors are sent back to the sender.
            final int  resultCode  =  env.getResultCode();
            // For a notification, a success or not-handled result is silently dropped; any other
            // result code is still sent back as an error reply.
            if(resultCode == CResultCode.SUCCESS  ||  resultCode == CResultCode.NOT_HANDLED)
            {
                return;
            }
        }

        if(env.isBlocked())
        {
            if(LOG.isDebugEnabled())
            {
                LOG.debug("Message is blocked. Ignore: {}", aMsg);
            }
        }
        else
        {
            // swap exchanges sender and receiver in place and returns an error result if that
            // fails, in which case the message is logged and dropped.
            final CResult  error  =  env.swap();
            if(error == null)
            {
                env.setTimeSendBack(Instant.now());

                // The answer flag must be set before send, so fillTimestamps stamps the send-back
                // time rather than overwriting the original send time.
                env.setIsAnswer(true);
                env.setPriority(EPriority.HIGH);

                send(aMsg);
            }
            else
            {
                LOG.error("Can't send back message (drop): {}:\n{}", error, aMsg);
            }
        }
    }

    private void checkNullMsg(@Nullable CMessage aMsg) throws CException
    {
        if(aMsg == null)
        {
            throw new CException(CResultCode.MSG_IS_NULL).append("Can't send null message.");
        }
    }

    /**
     * Send a one-way message to its receiver.<br>
     * Receiver is set in the ENVELOPE.
     * @param aEnvelope Envelope of request.
     * @param aRecord   Record of request.
     * @exception CException
     */
    @Override
    public void sendNotification(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException
    {
        // Changes the caller's envelope; the flag stays false after the call returns.
        aEnvelope.setWantAnswer(false);
        send(aEnvelope, aRecord);
    }

    @Override
    public void sendNotification(final @NotNull CMessage aMsg) throws CException
    {
        aMsg.getEnvelope().setWantAnswer(false);
        send(aMsg);
    }

    @Override
    public void sendRequest(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException
    {
        // Changes the caller's envelope; sendBack uses this flag to decide whether a successful
        // result is returned.
        aEnvelope.setWantAnswer(true);
        send(aEnvelope, aRecord);
    }

    @Override
    public void sendRequest(final @NotNull CMessage aMsg) throws CException
    {
        aMsg.getEnvelope().setWantAnswer(true);
        send(aMsg);
    }

    @Override
    public @NotNull Map<IId, Integer> getRecordIdStatistic()
    {
        // A snapshot copied under the lock; later sends do not change the returned map.
        HashMap<IId, Integer>  map  =  new HashMap<>();

        synchronized (mMsgStat)
        {
            for (Map.Entry<IId, AtomicInteger> entry : mMsgStat.entrySet())
            {
                map.put(entry.getKey(), entry.getValue().get());
            }
        }

        return map;
    }

    private void sendToRemote(final CMessage aMessage) throws CException
    {
        CMessage msgToSend = aMessage;

        // A send hook may replace the message or return null, which drops it without error.
        msgToSend = mMessageHookRegistry.invokeMessageHook(msgToSend, EMessageHookCause.SEND);
        if(msgToSend == null) return;

        final INamespace  transportNamespace  =  mNamespaceRegistry.getNamespace(CWellKnownNID.TRANSPORT);

        if(transportNamespace != null)
        {
            // Wrap the message into a route record for the local transport namespace
            final CEnvelope env = CEnvelope.forLocalNanoService(CRecordRouteMessage.class);

            env.setOnlyLocal(true);
            env.setLogEnabled(false);

            final CRecord  rec  =  CRecordRouteMessage.create();
                           CRecordRouteMessage.setMessage(rec, msgToSend);

            sendNotification(env, rec);
            return;
        }

        // Reached only when no transport namespace is registered; the remote message cannot be
        // delivered and the caller gets the exception.
        final CException ex = new CException(CResultCode.NO_TRANSPORT_NAMESPACE).append("No Transport Namespace found.");
        LOG.error(ex.toString());
        throw(ex);
    }
}
