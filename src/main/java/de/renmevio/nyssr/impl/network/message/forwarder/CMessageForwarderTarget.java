/*
 * Forwards messages that arrive wrapped in a forward-message record to their real receiver on
 * another node. activate wires both record handlers, fetches the router and namespace factory, and
 * registers this target in the transport namespace under the message-forwarder id. Forward records
 * only reach this target after a start-target request has made it an observer in the system
 * namespace. deactivate removes that observation and deregisters the target; it and both handlers
 * use fields that only activate sets.
 */
package de.renmevio.nyssr.impl.network.message.forwarder;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.network.transport.records.CRecordForwardMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public class CMessageForwarderTarget extends CTarget implements IService {

  /** The logger instance. */
  private static final ILogger LOG = CLoggerFactory.getLogger(CMessageForwarderTarget.class);

  // fields
  private INamespaceFactory mNamespaceFactory;
  /**
   * Queried for the next hop toward a message's destination node; a null answer means no route is
   * known.
   */
  private IRouter mRouter;

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Handlers are added before the target is registered, so a record delivered right after
    // registration already finds its handler.
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordForwardMessage.ID, this::asyncForwardMessage);
    mRouter = aServiceRegistry.getServiceOrThrow(IRouter.class);
    mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
    INamespace ns =
        mNamespaceFactory.createAndRegisterNamespace(CWellKnownNID.TRANSPORT, "Transport");
    ns.getTargetRegistry().registerTarget(this, CWellKnownTID.MESSAGE_FORWARDER);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    INamespace ns = mNamespaceFactory.getNamespace(CWellKnownNID.SYSTEM);
    ns.getNanoServiceRegistry().removeObserver(CRecordForwardMessage.ID, getAddress());
    deregisterTarget();
  }

  // event handlers

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {

    // ignore answers
    if (aEnvelope.isAnswer()) return false;

    // log
    LOG.info("Start ForwardMessageTarget.");

    // register at system namespace for incoming notifications
    INamespace ns = mNamespaceFactory.getNamespace(CWellKnownNID.SYSTEM);
    // Subscribing this target's address to forward-message records in the system namespace is what
    // routes those records to asyncForwardMessage.
    ns.getNanoServiceRegistry().addObserver(CRecordForwardMessage.ID, getAddress());

    // send success result
    aEnvelope.setResultSuccess();

    // return true
    return true;
  }

  private boolean asyncForwardMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {

    // ignore answers
    if (aEnvelope.isAnswer()) return false;

    // The record carries the complete message to forward; checkNotNull rejects a record without
    // one.
    CMessage message = CRecordForwardMessage.getMessage(aRecord, null);
    CUtilCheck.checkNotNull(message, "Missing message");
    CNodeAddress destination = message.getEnvelope().getReceiver().getNodeAddress();
    // Routing looks only at the receiver's node address, and the hop found serves just as a yes/no
    // test, since send gets the unchanged message.
    CNodeAddress nextNode = mRouter.getNextNode(destination, true);

    // when route found forward message to found destination
    if (nextNode != null) {
      LOG.debug("{}: Forward Message to Destination: Msg={}", CNodeId.getLocal(), message);
      getMessageSender().send(message);
    }

    // otherwise when original sender was in local segment return message back
    else if (message.getEnvelope().getSender().getSegmentId().isLocal()) {
      LOG.warn(
          "{}: Can't forward Message to Destination (no Route found, send back): Msg={}",
          CNodeId.getLocal(),
          message);
      getMessageSender().sendBack(message);
    }

    // otherwise drop message
    else {
      LOG.warn(
          "{}: Can't forward Message to Destination (no Route found, drop): Msg={}",
          CNodeId.getLocal(),
          message);
      // ignore Message
    }

    // send success result
    aEnvelope.setResultSuccess();

    // return true
    return true;
  }
}
