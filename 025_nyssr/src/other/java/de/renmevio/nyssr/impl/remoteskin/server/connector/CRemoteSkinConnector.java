/*
 * Tracks client contexts on other nodes and sends them start, stop and widget-set requests,
 * passing each asynchronous answer back to a listener the caller supplies. The public methods look
 * up or create entries in a shared context list, build an envelope, optionally store a listener
 * under a fresh transaction id, and send the record. The answer handlers added in activate later
 * find the listener by that transaction id and the entry by context id. A context started here
 * only gets its target address when a successful start answer arrives, and stopping or pushing
 * widget sets needs that address, so a start must have been answered, or addContext called, first.
 */
package de.renmevio.nyssr.impl.remoteskin.server.connector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinConnector;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextListener;
import de.renmevio.nyssr.remoteskin.server.records.CRecordRemoteSkinStartContext;
import de.renmevio.nyssr.remoteskin.server.records.CRecordRemoteSkinStopContext;
import de.renmevio.nyssr.remoteskin.server.records.CRecordRemoteSkinStoreWidgetSets;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The RemoteSkin Server Connector manages the RemoteSkin Client Contexts on different
 * Nodes, which are responsible for different platforms.
 * The Server Connector provides functionalities to start, stop and add
 * RemoteSkin Client Contexts and to push Widget Sets to them.<br><br>
 *
 * A RemoteSkin Client Context is a class that is responsible for one certain
 * supported platform. The RemoteSkin Server transfers a list of Widget Sets
 * as JSON to the Client Context, which instantiates them on its platform.
 */
class CRemoteSkinConnector extends CTarget
        implements IRemoteSkinConnector,
                   IService
{
    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private static final ILogger LOG = CLoggerFactory.getLogger (CRemoteSkinConnector.class);

    /**
     * Shared by the public methods and the answer handlers; keyed by context id.
     */
    private final CRemoteSkinClientContextList mContextList;
    /**
     * Pending listeners keyed by the transaction id set on the outgoing envelope; each one is
     * removed when its answer is handled, so a listener is notified at most once.
     */
    private final Map <UUID, CListener> mListener;
    private final IDependencies mDependencies;

    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------

    CRemoteSkinConnector (IDependencies aDependencies)
    {
        mContextList = new CRemoteSkinClientContextList ();
        mListener = new HashMap <> ();
        mDependencies = aDependencies;
    }

    //------------------------------------------------------------------------
    // IService

    @Override
    public void activate (@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // Handlers are added before the target is registered and the service published, so
        // messages arriving right after registration find a handler.
        addMessageHandler (CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler (CRecordRemoteSkinStartContext.ID, this::asyncAnswerStartContext);
        addMessageHandler (CRecordRemoteSkinStopContext.ID, this::asyncAnswerStopContext);
        addMessageHandler (CRecordRemoteSkinStoreWidgetSets.ID, this::asyncAnswerStoreWidgetSets);

        INamespace ns = mDependencies.getNamespaceRegistry ().getNamespace (CWellKnownNID.SYSTEM);
        ns.getTargetRegistry ().registerTarget (this);

        aServiceRegistry.registerService (IRemoteSkinConnector.class, this);
    }

    //------------------------------------------------------------------------

    private boolean asyncStartTarget (@NotNull CEnvelope aEnvelope,
                                      @NotNull CRecord aRecord)
    {
        // Only requests are answered here; an answer of this type is not processed and false is
        // returned.
        if (aEnvelope.isAnswer ())
            return false;

        // Every start-target request is confirmed with success, without further checks.
        aEnvelope.setResultSuccess ();
        return true;
    }

    //------------------------------------------------------------------------
    // Async RemoteSkinStartContext Answer from Client

    private boolean asyncAnswerStartContext (@NotNull CEnvelope aEnvelope,
                                             @NotNull CRecord aRecord)
    {
        // Requests of this type are not handled here; only answers coming back from a client node
        // are processed.
        if (! aEnvelope.isAnswer ())
            return false;

        // The answer carries the context id that startContext put into the request; an id that is
        // not in the list leads to no action, though true is still returned.
        IId contextId = CRecordRemoteSkinStartContext.getContextId (aRecord, null);
        CRemoteSkinClientContextEntry entry = mContextList.get (contextId);
        if (entry != null)
        {
            int code = aEnvelope.getResultCode ();
            // A non-zero code means the client failed to start the context: the listener gets code
            // and text, and the entry is dropped so startContext can be called again with the same
            // id.
            if (code != 0)
            {
                String resultText = aEnvelope.getResultText ();
                LOG.error ("Error starting RemoteSkin Client Context {}: {} - {}",
                            contextId, code, resultText);
                informListener (aEnvelope.getTransactionId (), code, resultText);
                mContextList.remove (contextId);
            }
            else
            {
                // On success the answer supplies the address of the new context's target, which
                // stopContext and pushWidgetSets need before they can send anything.
                CTargetAddress address = CRecordRemoteSkinStartContext.getContextAddress (aRecord, null);
                entry.setTargetAddress (address);
                LOG.debug ("RemoteSkin Client Context {} successfully created: address = {}",
                        contextId, address);
                informListener (aEnvelope.getTransactionId (), 0, "");
            }
        }
        return true;
    }

    //------------------------------------------------------------------------

    private boolean asyncAnswerStopContext (@NotNull CEnvelope aEnvelope,
                                            @NotNull CRecord aRecord)
    {
        if (! aEnvelope.isAnswer ())
            return false;

        IId contextId = CRecordRemoteSkinStartContext.getContextId (aRecord, null);
        int code = aEnvelope.getResultCode ();
        // A non-zero code is logged and passed to the listener with the envelope's result text;
        // otherwise the listener gets 0 and an empty text.
        if (code != 0)
        {
            LOG.error ("Error stopping RemoteSkin Client Context {}: {} - {}",
                    contextId, code, aEnvelope.getResultText ());
            informListener (aEnvelope.getTransactionId (), code, aEnvelope.getResultText ());
        }
        else
            informListener (aEnvelope.getTransactionId (), 0, "");

        // The entry is removed whatever the result code, so a failed stop still forgets the
        // context. The listener is notified of either result.
        mContextList.remove (contextId);
        return true;
    }

    //------------------------------------------------------------------------

    private void informListener (@Nullable UUID aTransactionId,
                                 int aResultCode,
                                 @NotNull String aResultText)
    {
        // Without a transaction id no listener can be looked up, so nothing happens.
        if (aTransactionId != null)
        {
            // Removing rather than reading means a repeated answer with the same transaction id
            // finds no listener the second time.
            CListener listener = mListener.remove (aTransactionId);
            if (listener != null)
            {
                try
                {
                    // The listener receives the entry it was saved with, so it still sees the
                    // context after a failed start has removed it from the list. Any exception the
                    // listener throws is discarded, so the calling handler still finishes and
                    // returns true.
                    listener.getListener ().notify (listener.getEntry (),
                            aResultCode, aResultText);
                } catch (Exception ignored) {}
            }
        }
    }

    //------------------------------------------------------------------------
    // Async RemoteSkinStoreWidgetSets Answer from Client

    private boolean asyncAnswerStoreWidgetSets (@NotNull CEnvelope aEnvelope,
                                                @NotNull CRecord aRecord)
    {
        if (! aEnvelope.isAnswer ())
            return false;

        // The answer is forwarded as it is: the envelope's result code and text go to the listener
        // saved by pushWidgetSets.
        UUID transactionId = aEnvelope.getTransactionId ();
        if (transactionId != null)
            informListener (aEnvelope.getTransactionId (),
                            aEnvelope.getResultCode (),
                            aEnvelope.getResultText ());

        return true;
    }

    //------------------------------------------------------------------------

    @Override
    public void deactivate (@NotNull IServiceRegistry aServiceRegistry)
    {
        // Reverses activate: the service is withdrawn first, then the target leaves its registry.
        aServiceRegistry.deregisterService (this);
        deregisterTarget ();
    }

    //------------------------------------------------------------------------
    // IRemoteSkinConnector

    @Override
    public void startContext (@NotNull IId                              aContextId,
                              @NotNull CNodeAddress                     aNodeAddress,
                              @NotNull String                           aPlatformType,
                              @Nullable IRemoteSkinServerContextListener aListener) throws CException
    {
        // A second start for an id already in the list is only logged; no request is sent and the
        // listener is never called.
        CRemoteSkinClientContextEntry clientContext = mContextList.get (aContextId);
        if (clientContext != null)
        {
            LOG.warn ("Couldn't start RemoteSkin Client Context {}: already started", aContextId);
            return;
        }

        LOG.debug ("Start RemoteSkin Client Context {}", aContextId);
        clientContext = new CRemoteSkinClientContextEntry (aContextId,
                aNodeAddress, aPlatformType);
        // The entry is added before the request goes out, so the answer handler can find it; its
        // target address stays null until a successful answer sets it.
        mContextList.add (clientContext);

        // The start request is addressed to the node the caller gave, because the context has no
        // target address yet.
        CEnvelope env = CEnvelope.forRemoteNanoService (CRecordRemoteSkinStartContext.class,
                aNodeAddress);
        // Must run before sendRequest, because it sets the transaction id on the envelope that the
        // answer is matched by.
        saveListener (clientContext, aListener, env);

        CRecord rec = CRecordRemoteSkinStartContext.create();

        CRecordRemoteSkinStartContext.setContextId (rec, aContextId);
        CRecordRemoteSkinStartContext.setPlatform (rec, aPlatformType);

        sendRequest (env, rec);
    }

    //------------------------------------------------------------------------

    @Override
    public boolean stopContext (@NotNull IId aContextId,
                                @Nullable IRemoteSkinServerContextListener aListener) throws CException
    {
        CRemoteSkinClientContextEntry clientContext = mContextList.get (aContextId);
        // An unknown id yields false; nothing is sent and the listener is not called.
        if (clientContext == null)
        {
            LOG.warn ("Couldn't stop RemoteSkin Client Context {}: unknown", aContextId);
            return false;
        }

        CTargetAddress targetAddress = clientContext.getTargetAddress ();
        // A context started here has no address until its start answer succeeds, so stopping it
        // before then also yields false.
        if (targetAddress == null)
        {
            LOG.warn ("Couldn't stop RemoteSkin Client Context {}: no target address known", aContextId);
            return false;
        }

        LOG.debug ("Stop RemoteSkin Client Context {}", aContextId);
        // The stop request goes to the node part of the context's target address, not to the
        // target itself.
        CEnvelope env = CEnvelope.forRemoteNanoService (CRecordRemoteSkinStopContext.class,
                targetAddress.getNodeAddress ());
        saveListener (clientContext, aListener, env);

        CRecord rec = CRecordRemoteSkinStopContext.create();
        CRecordRemoteSkinStopContext.setContextId (rec, aContextId);

        sendRequest (env, rec);
        return true;
    }

    //------------------------------------------------------------------------

    @Override
    public void addContext (@NotNull IId            aContextId,
                            @NotNull CTargetAddress aContextAddress,
                            @NotNull String         aPlatformType)
    {
        // An id already present is left as it is: the new address and platform type are ignored.
        CRemoteSkinClientContextEntry clientContext = mContextList.get (aContextId);
        if (clientContext != null)
            return;

        // Unlike startContext, no request is sent. The node is taken from the given address and
        // the address is set at once, so stop and push work on this entry immediately.
        clientContext = new CRemoteSkinClientContextEntry (aContextId,
                aContextAddress.getNodeAddress (), aPlatformType);
        clientContext.setTargetAddress (aContextAddress);
        mContextList.add (clientContext);
    }

    //------------------------------------------------------------------------

    /**
     * Registers the {@link IRemoteSkinServerContextListener} under a new transaction ID
     * of the envelope, so that the async answer of the client can be passed to it.
     */
    private void saveListener (@NotNull IRemoteSkinClientContext aEntry,
                               @Nullable IRemoteSkinServerContextListener aListener,
                               @NotNull CEnvelope aEnvelope)
    {
        // With no listener the envelope gets no transaction id here and nothing is stored, so the
        // answer later finds nothing to notify.
        if (aListener != null)
        {
            // A fresh random id per request keeps several requests for the same context apart in
            // the listener map.
            UUID transactionId = CUtilUuid.random ();
            aEnvelope.setTransactionId (transactionId);
            mListener.put (transactionId, new CListener (aEntry, aListener));
        }
    }

    //------------------------------------------------------------------------

    @Override
    public boolean pushWidgetSets (@NotNull IId aContextId,
                                   @NotNull List <String> aJson,
                                   @Nullable IRemoteSkinServerContextListener aListener) throws CException
    {
        CRemoteSkinClientContextEntry clientContext = mContextList.get (aContextId);
        if (clientContext == null)
        {
            LOG.warn ("Couldn't send WidgetSets to RemoteSkin Client Context {}: Client Context is null", aContextId);
            return false;
        }

        CTargetAddress targetAddress = clientContext.getTargetAddress ();
        if (targetAddress == null)
        {
            LOG.warn ("Couldn't send WidgetSets to RemoteSkin Client Context {}: no target address known", aContextId);
            return false;
        }

        LOG.debug ("Send {} WidgetsSets to RemoteSkin Client Context ID={}", aJson.size (), aContextId);
        // Widget sets go straight to the context's own target address, unlike start and stop,
        // which are addressed to a node.
        CEnvelope env = CEnvelope.forSingleTarget (targetAddress);
        saveListener (clientContext, aListener, env);

        CRecord rec = CRecordRemoteSkinStoreWidgetSets.create ();
        // The record takes an array, so the list is copied in order; an empty list sends an empty
        // array.
        String[] arr = aJson.toArray (new String[0]);
        CRecordRemoteSkinStoreWidgetSets.setWidgetSets (rec, arr);

        sendRequest (env, rec);
        return true;
    }

    //------------------------------------------------------------------------
    // Helper
    //------------------------------------------------------------------------

    private static class CListener
    {
        /**
         * Pairs the listener with the entry it concerns, so informListener can hand the entry back
         * even after it has left the context list.
         */
        private final IRemoteSkinClientContext mEntry;
        private final IRemoteSkinServerContextListener mListener;

        private CListener (IRemoteSkinClientContext aEntry,
                           IRemoteSkinServerContextListener aListener)
        {
            mEntry = aEntry;
            mListener = aListener;
        }

        public IRemoteSkinClientContext getEntry ()
        {
            return mEntry;
        }

        public IRemoteSkinServerContextListener getListener ()
        {
            return mListener;
        }
    }

    //------------------------------------------------------------------------
}
