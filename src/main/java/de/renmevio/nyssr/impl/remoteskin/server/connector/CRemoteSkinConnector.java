/*
 * Tracks RemoteSkin client contexts on remote nodes and drives their lifecycle through request and
 * answer messages. startContext and stopContext send start and stop records to a node,
 * pushWidgetSets sends widget set JSON to a started context, and three async handlers consume the
 * answers. A shared context list holds one entry per context id. An entry gains its target address
 * only from a successful start answer or from addContext, and stop and push refuse to send until
 * it has one. Caller listeners are parked under a fresh transaction id placed on the outgoing
 * envelope and fired once the matching answer arrives.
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
import de.renmevio.nyssr.remoteskin.records.CRecordRemoteSkinStartContext;
import de.renmevio.nyssr.remoteskin.records.CRecordRemoteSkinStopContext;
import de.renmevio.nyssr.remoteskin.records.CRecordRemoteSkinStoreWidgetSets;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinConnector;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinServerContextListener;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CRemoteSkinConnector extends CTarget implements IRemoteSkinConnector, IService {
  private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinConnector.class);

  /**
   * One entry per context id; this list is the only state shared between the public request
   * methods and the answer handlers.
   */
  private final CRemoteSkinClientContextList mContextList = new CRemoteSkinClientContextList();
  /**
   * Pending listeners keyed by the transaction id set in saveListener; each is removed when its
   * answer is delivered.
   */
  private final Map<UUID, CListener> mListener = new HashMap<>();

  private final IDependencies mDependencies;

  CRemoteSkinConnector(IDependencies aDependencies) {
    mDependencies = aDependencies;
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    addMessageHandler(CRecordRemoteSkinStartContext.ID, this::asyncAnswerStartContext);
    addMessageHandler(CRecordRemoteSkinStopContext.ID, this::asyncAnswerStopContext);
    addMessageHandler(CRecordRemoteSkinStoreWidgetSets.ID, this::asyncAnswerStoreWidgetSets);

    INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
    ns.getTargetRegistry().registerTarget(this);

    aServiceRegistry.registerService(IRemoteSkinConnector.class, this);
  }

  /**
   * Consumes only envelopes marked as answers and returns false for anything else. A failure
   * result notifies the listener with the code and text and drops the entry, so startContext can
   * run again for the same id. On success, the context address taken from the record is stored,
   * which stopContext and pushWidgetSets need. An answer for an id no longer in the list is
   * consumed with no notification.
   */
  private boolean asyncAnswerStartContext(@NotNull CEnvelope aEnvelope,
                                          @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      IId contextId = CRecordRemoteSkinStartContext.getContextId(aRecord, null);
      CRemoteSkinClientContextEntry entry = mContextList.get(contextId);
      if (entry != null) {
        int code = aEnvelope.getResultCode();
        if (code != CResultCode.SUCCESS) {
          String resultText = aEnvelope.getResultText();
          LOG.error("Error starting RemoteSkin Client Context {}: {} - {}", contextId, code, resultText);
          informListener(aEnvelope.getTransactionId(), code, resultText);
          mContextList.remove(contextId);
        } else {
          CTargetAddress address = CRecordRemoteSkinStartContext.getContextAddress(aRecord, null);
          entry.setTargetAddress(address);
          LOG.debug("RemoteSkin Client Context {} successfully created: address = {}", contextId, address);
          informListener(aEnvelope.getTransactionId(), 0, "");
        }
      }
      return true;
    }
    return false;
  }

  /**
   * The listener gets the failure code and text, or 0 and an empty text on success. The entry is
   * removed in both cases, so a failed stop still forgets the context.
   */
  private boolean asyncAnswerStopContext(@NotNull CEnvelope aEnvelope,
                                         @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      IId contextId = CRecordRemoteSkinStartContext.getContextId(aRecord, null);
      int code = aEnvelope.getResultCode();
      if (code != CResultCode.SUCCESS) {
        LOG.error("Error stopping RemoteSkin Client Context {}: {} - {}", contextId, code, aEnvelope.getResultText());
        informListener(aEnvelope.getTransactionId(), code, aEnvelope.getResultText());
      } else {
        informListener(aEnvelope.getTransactionId(), 0, "");
      }
      mContextList.remove(contextId);
      return true;
    }
    return false;
  }

  /**
   * Removing the listener in the lookup means each transaction id fires at most once; a null id,
   * or one with no parked listener, does nothing. Exceptions from the listener are swallowed so
   * they do not escape the message handler.
   */
  private void informListener(@Nullable UUID aTransactionId,
                              int aResultCode,
                              @NotNull String aResultText) {
    if (aTransactionId != null) {
      CListener listener = mListener.remove(aTransactionId);
      if (listener != null) {
        try {
          listener.getListener().notify(listener.getEntry(), aResultCode, aResultText);
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Passes the answer's raw result code and text to the listener, unlike the start and stop
   * handlers, which pass 0 and an empty text on success.
   */
  private boolean asyncAnswerStoreWidgetSets(@NotNull CEnvelope aEnvelope,
                                             @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      UUID transactionId = aEnvelope.getTransactionId();
      if (transactionId != null) {
        informListener(aEnvelope.getTransactionId(), aEnvelope.getResultCode(), aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    aServiceRegistry.deregisterService(this);
    deregisterTarget();
  }

  /**
   * A duplicate id only logs a warning, and the given listener is never called. The entry is added
   * before the request is sent so the start answer can find it by id; its target address stays
   * null until that answer succeeds.
   */
  @Override
  public void startContext(@NotNull IId aContextId,
                           @NotNull CNodeAddress aNodeAddress,
                           @NotNull String aPlatformType,
                           @Nullable IRemoteSkinServerContextListener aListener) throws CException {
    CRemoteSkinClientContextEntry clientContext = mContextList.get(aContextId);
    if (clientContext != null) {
      LOG.warn("Couldn't start RemoteSkin Client Context {}: already started", aContextId);
      return;
    }
    LOG.debug("Start RemoteSkin Client Context {}", aContextId);
    clientContext = new CRemoteSkinClientContextEntry(aContextId, aNodeAddress, aPlatformType);
    mContextList.add(clientContext);
    // The start request is addressed to the node itself, since the context has no address yet.
    CEnvelope env = CEnvelope.forRemoteNanoService(CRecordRemoteSkinStartContext.class, aNodeAddress);
    saveListener(clientContext, aListener, env);

    CRecord record = CRecordRemoteSkinStartContext.create();
    CRecordRemoteSkinStartContext.setContextId(record, aContextId);
    CRecordRemoteSkinStartContext.setPlatform(record, aPlatformType);
    sendRequest(env, record);
  }

  /**
   * Returns false without sending when the id is unknown or the context has no target address yet,
   * for example while its start answer is still pending. A true result means only that the request
   * was sent; the outcome arrives through the listener. The stop record goes to the node part of
   * the context address.
   */
  @Override
  public boolean stopContext(@NotNull IId aContextId,
                             @Nullable IRemoteSkinServerContextListener aListener) throws CException {
    CRemoteSkinClientContextEntry clientContext = mContextList.get(aContextId);
    if (clientContext == null) {
      LOG.warn("Couldn't stop RemoteSkin Client Context {}: unknown", aContextId);
      return false;
    }
    CTargetAddress targetAddress = clientContext.getTargetAddress();
    if (targetAddress == null) {
      LOG.warn("Couldn't stop RemoteSkin Client Context {}: no target address known", aContextId);
      return false;
    }
    LOG.debug("Stop RemoteSkin Client Context {}", aContextId);
    CEnvelope env = CEnvelope.forRemoteNanoService(CRecordRemoteSkinStopContext.class, targetAddress.getNodeAddress());
    saveListener(clientContext, aListener, env);

    CRecord record = CRecordRemoteSkinStopContext.create();
    CRecordRemoteSkinStopContext.setContextId(record, aContextId);
    sendRequest(env, record);
    return true;
  }

  /**
   * Registers a context started elsewhere with its address set at once, so stop and push work
   * without a start answer. An existing id keeps its old entry and address.
   */
  @Override
  public void addContext(@NotNull IId aContextId,
                         @NotNull CTargetAddress aContextAddress,
                         @NotNull String aPlatformType) {
    CRemoteSkinClientContextEntry clientContext = mContextList.get(aContextId);
    if (clientContext != null) {
      return; //already exists
    }
    clientContext = new CRemoteSkinClientContextEntry(aContextId, aContextAddress.getNodeAddress(), aPlatformType);
    clientContext.setTargetAddress(aContextAddress);
    mContextList.add(clientContext);
  }

  /**
   * A transaction id is set on the envelope and the pair stored only when a listener is given,
   * because the handlers match answers to listeners by that id alone.
   */
  private void saveListener(@NotNull IRemoteSkinClientContext aEntry,
                            @Nullable IRemoteSkinServerContextListener aListener,
                            @NotNull CEnvelope aEnvelope) {
    if (aListener != null) {
      UUID transactionId = CUtilUuid.random();
      aEnvelope.setTransactionId(transactionId);
      mListener.put(transactionId, new CListener(aEntry, aListener));
    }
  }

  /**
   * Has the same preconditions and return meaning as stopContext, but the widget sets go straight
   * to the context's target address rather than to its node. Each list element becomes one array
   * entry, so two JSON strings give a two-element array.
   */
  @Override
  public boolean pushWidgetSets(@NotNull IId aContextId,
                                @NotNull List<String> aJson,
                                @Nullable IRemoteSkinServerContextListener aListener) throws CException {
    CRemoteSkinClientContextEntry clientContext = mContextList.get(aContextId);
    if (clientContext == null) {
      LOG.warn("Couldn't send WidgetSets to RemoteSkin Client Context {}: Client Context is null", aContextId);
      return false;
    }
    CTargetAddress targetAddress = clientContext.getTargetAddress();
    if (targetAddress == null) {
      LOG.warn("Couldn't send WidgetSets to RemoteSkin Client Context {}: no target address known", aContextId);
      return false;
    }
    LOG.debug("Send {} WidgetsSets to RemoteSkin Client Context ID={}", aJson.size(), aContextId);
    CEnvelope env = CEnvelope.forSingleTarget(targetAddress);
    saveListener(clientContext, aListener, env);

    CRecord rec = CRecordRemoteSkinStoreWidgetSets.create();
    String[] arr = aJson.toArray(new String[0]);
    CRecordRemoteSkinStoreWidgetSets.setWidgetSets(rec, arr);
    sendRequest(env, rec);
    return true;
  }

  /**
   * Pairs a listener with the context entry that is passed back to it on notification.
   */
  private static class CListener {
    private final IRemoteSkinClientContext mEntry;
    private final IRemoteSkinServerContextListener mListener;

    private CListener(IRemoteSkinClientContext aEntry,
                      IRemoteSkinServerContextListener aListener) {
      mEntry = aEntry;
      mListener = aListener;
    }

    public IRemoteSkinClientContext getEntry() { return mEntry; }

    public IRemoteSkinServerContextListener getListener() { return mListener; }
  }
}
