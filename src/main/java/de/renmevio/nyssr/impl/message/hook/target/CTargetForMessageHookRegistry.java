/*
 * Runs the message hook registry as a message target. Activation fetches the name database, the
 * private hook registry and the record helper, maps each handled record ID to a handler, and
 * registers the target under the well-known hook registry ID. The start-target message then
 * initializes the registry with this target's message sender, names its address and subscribes to
 * observer and removal notifications. Later messages add or remove observers, and an error answer
 * to a hooked-message notification drops its sender. Handlers use the fields filled in activate,
 * so activate must run first.
 */
package de.renmevio.nyssr.impl.message.hook.target;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.hook.IPrivateMessageHookRegistry;
import de.renmevio.nyssr.message.hook.records.CRecordNotifyMessageHooked;
import de.renmevio.nyssr.message.hook.records.CRecordServiceDeregisterMessageLogger;
import de.renmevio.nyssr.message.hook.records.CRecordServiceRegisterMessageLogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.notification.records.CRecordNotifyNamespaceDeregistered;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordNotifyTargetDeregistered;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

final class CTargetForMessageHookRegistry
extends CTarget
implements IService {

  /**
   * The same filter declares the target registry dependency and looks it up in activate, so both
   * uses must stay equal.
   */
  private static final String FILTER = "nid=SYSTEM";

  private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForMessageHookRegistry.class);

  private IPrivateMessageHookRegistry mRegistry;

  private INameDb mNameDb;

  private IRecordHelper mRecordHelper;

  /**
   * Called by the package starter so the service registry can supply every service that activate
   * later fetches.
   */
  static void addDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INameDb.class);
    aDependencyList.add(IPrivateMessageHookRegistry.class);
    aDependencyList.add(IRecordHelper.class);
    aDependencyList.add(ITargetRegistry.class, FILTER);
  }

  /**
   * Service fields and handlers are set up before the target is registered, so any message
   * delivered after registration finds both a handler and the services it uses.
   */
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    mNameDb = aServiceRegistry.getService(INameDb.class);
    mRegistry = aServiceRegistry.getService(IPrivateMessageHookRegistry.class);
    mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);

    LOG.debug("Activate {}", getClass().getSimpleName());

    // Handler for the different messages
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordServiceRegisterMessageLogger.ID, this::asyncRegisterMessageLogger);
    addMessageHandler(CRecordServiceDeregisterMessageLogger.ID, this::asyncDeregisterMessageLogger);
    addMessageHandler(CRecordNotifyMessageHooked.ID, this::asyncNotifyMessageHooked);
    addMessageHandler(CRecordNotifyNamespaceDeregistered.ID, this::asyncNotifyNamespaceDeregistered);
    addMessageHandler(CRecordNotifyTargetDeregistered.ID, this::asyncNotifyTargetDeregistered);
    addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);

    ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
    // The dependency declared with the same filter in addDependencies is what this lookup relies
    // on.
    assert tr != null;
    tr.registerTarget(this, CWellKnownTID.MSG_HOOK_REGISTRY);
  }

  /**
   * Removes one observer. A missing or invalid observer address answers INVALID_OBSERVER instead.
   * Both branches return true, so the message always counts as handled.
   */
  private boolean asyncDeregisterMessageLogger(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    CTargetAddress observer = CRecordServiceDeregisterMessageLogger.getObserver(aRecord, null);
    if (observer != null && observer.isValid()) {
      mRegistry.removeObserver(observer);
      aEnvelope.setResultSuccess();
    } else {
      aEnvelope.setResult(CResultCode.INVALID_OBSERVER, "Observer invalid.");
    }
    return true;
  }

  /**
   * Only answers are handled here; a request with this record ID returns false and counts as not
   * handled.
   */
  private boolean asyncNotifyMessageHooked(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      // If the client returns an error answer then remove it from the Hook registry so that no
      // more messages are sent to it.
      int resultCode = aEnvelope.getResultCode();
      if (resultCode != CResultCode.SUCCESS) {
        CTargetAddress address = aEnvelope.getSender();
        mRegistry.removeObserver(address);
      }
      return true;
    }
    return false;
  }

  /**
   * Passes the removed namespace ID to the registry and always answers success, even when the
   * record holds no namespace and the getter yields its null default.
   */
  private boolean asyncNotifyNamespaceDeregistered(@NotNull CEnvelope aEnvelope,
                                                   @NotNull CRecord aRecord) {
    IId nid = CRecordNotifyNamespaceDeregistered.getNamespace(aRecord, null);
    mRegistry.notifyNamespaceDeregistered(nid);
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Passes the removed remote node to the registry and always answers success; a missing node
   * arrives as the null default.
   */
  private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope,
                                               @NotNull CRecord aRecord) {
    CNodeAddress node = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
    mRegistry.notifyRemoteNodeRemoved(node);
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Passes the deregistered target address to the registry and always answers success; a missing
   * address arrives as the null default.
   */
  private boolean asyncNotifyTargetDeregistered(@NotNull CEnvelope aEnvelope,
                                                @NotNull CRecord aRecord) {
    CTargetAddress address = CRecordNotifyTargetDeregistered.getAddress(aRecord, null);
    mRegistry.notifyTargetDeregistered(address);
    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Registration also serves as removal. A missing or zero-length receiver filter removes the
   * observer. A filter of two addresses adds the observer for those two receivers. An invalid
   * observer answers INVALID_OBSERVER without touching the registry.
   */
  private boolean asyncRegisterMessageLogger(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    CTargetAddress observer = CRecordServiceRegisterMessageLogger.getObserver(aRecord, null);
    if (observer != null && observer.isValid()) {
      CTargetAddress[] receiverFilter =
          CRecordServiceRegisterMessageLogger.getReceiverFilter(aRecord, null);
      if (receiverFilter == null || receiverFilter.length == 0) {
        mRegistry.removeObserver(observer);
      } else {
        mRegistry.addObserver(observer, receiverFilter);
      }
      aEnvelope.setResultSuccess();
    } else {
      aEnvelope.setResult(CResultCode.INVALID_OBSERVER, "Observer invalid.");
    }
    return true;
  }

  /**
   * Runs on the start-target message rather than in activate. It initializes the registry with
   * this target's message sender before subscribing to any record, so a notification that arrives
   * after subscribing finds the registry ready.
   */
  private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {
    // initialize the registry
    mRegistry.initialize(getMessageSender());

    CTargetAddress address = getAddress();
    // Stores a readable name for this target's address in the name database.
    mNameDb.getTargetAddressDatabase().putName(address, "MsgHookRegistry");

    // Subscribes to the records whose handlers were added in activate. The hooked-message
    // notification is not subscribed here; only its answers are handled.
    mRecordHelper.addObserver(CRecordServiceRegisterMessageLogger.class, this, false);
    mRecordHelper.addObserver(CRecordServiceDeregisterMessageLogger.class, this, false);

    mRecordHelper.addObserver(CRecordNotifyNamespaceDeregistered.class, this, false);
    mRecordHelper.addObserver(CRecordNotifyTargetDeregistered.class, this, false);
    mRecordHelper.addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);

    aEnvelope.setResultSuccess();
    return true;
  }

  /**
   * Only deregisters the target. Handlers and service references stay in the object, which the
   * starter then discards.
   */
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    deregisterTarget();
  }

}
