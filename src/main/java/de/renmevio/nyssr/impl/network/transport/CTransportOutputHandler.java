/*
 * Queues outgoing message packets by priority and hands them to the transport layer one at a time.
 * prepareMessage checks the receiver, packMessage builds a packet with the factory for the
 * configured protocol, and storePacketInQueue files it under its priority and tries to send. The
 * flag mPacketOnTheWayToRemote allows only one outstanding packet, so the transport must call
 * notifySendDone after each flush to clear the flag and start the next send.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * The output handler of one transport.
 */
final class CTransportOutputHandler
{

  private static final ILogger LOG =
    CLoggerFactory.getLogger(CTransportOutputHandler.class);
  private static final ILogger LOG_PACKET =
    CLoggerFactory.getLogger("network.packet");
  private static final ILogger LOG_MSG_TOTAL =
    CLoggerFactory.getLogger("network.message.total");

  private final IPrivateTransport mTransport;
  /**
   * One FIFO queue per priority, filled in the constructor; a packet whose priority has no entry
   * here is logged and dropped by storePacketInQueue.
   */
  private final Map< EPriority, Queue< IPacketMessage > >
    mPendingMessagePackets;
  private final EPacketType mDefaultMessageProtocol;
  /**
   * True from the moment a packet is handed to the transport layer until notifySendDone or a send
   * error clears it; while true, sendNextPacket does nothing.
   */
  private boolean mPacketOnTheWayToRemote = false;

  /**
   * Constructor.
   *
   * @param aTransport Transport object intern.
   */
  CTransportOutputHandler( final IPrivateTransport aTransport )
  {
    mTransport = aTransport;
    mPendingMessagePackets = new HashMap<>();

    // These entries are the only priorities storePacketInQueue can accept; getNextPacket reads the
    // map for every EPriority value.
    mPendingMessagePackets.put(EPriority.LOW, new LinkedList<>());
    mPendingMessagePackets.put(EPriority.STREAM, new LinkedList<>());
    mPendingMessagePackets.put(EPriority.NORMAL, new LinkedList<>());
    mPendingMessagePackets.put(EPriority.HIGH, new LinkedList<>());

    final Preferences preferences =
      aTransport.getDependencies().getKernelConfiguration()
        .getPreferences("network");

    // The "message.protocol" setting in the "network" preferences picks the packet type used for
    // messages; "MESSAGE" is the default when it is unset.
    String protocolName = preferences.get(
      "message.protocol",
      "MESSAGE"
    );
    System.out.println("raw Message Protocol is " + protocolName);
    // EPacketType.MESSAGE is passed as the fallback in case the configured name does not match a
    // packet type.
    mDefaultMessageProtocol = CUtilEnum.fromString(
      EPacketType.class,
      protocolName,
      EPacketType.MESSAGE
    );
    System.out.println(
      "Message Protocol is " + mDefaultMessageProtocol.name()
    );
  }

  /**
   * Returns the next Packet to send. Null if no packet is available.
   *
   * @return The next Packet, or null.
   */
  private IPacketMessage getNextPacket()
  {
    IPacketMessage packet = null;
    final EPriority[] priorities = EPriority.values();

    // Walks the enum from its last constant to its first, so later-declared priorities are served
    // first; within one priority, poll keeps arrival order.
    for ( int i = priorities.length - 1; i >= 0; i-- )
      {
        final EPriority priority = priorities[ i ];
        final Queue< IPacketMessage > queue =
          mPendingMessagePackets.get(priority);
        if ( ! queue.isEmpty() )
          {
            packet = queue.poll();
            break;
          }
      }

    return packet;
  }

  /**
   * Notify that the packet was flushed.
   */
  void notifySendDone()
  {
    mPacketOnTheWayToRemote = false;
    // Clearing the flag before calling sendNextPacket lets the next queued packet go out straight
    // away, so each flush chains into the next send.
    sendNextPacket();
  }

  /**
   * Pack a message and store a resulting packet in the queue.
   *
   * @param aMessage Message to pack.
   */
  private void packMessage( final CMessage aMessage )
  {
    // Package Message
    final IPacketFactory factory =
      mTransport.getPacketFactoryRegistry().getPacketFactory(
        mDefaultMessageProtocol
      );
    // The packet is packed before queuing, and it must be an IPacketMessage because
    // storePacketInQueue needs its priority.
    final IPacket packet = factory.fromObject(aMessage);
    try
      {
        packet.pack();
        LOG_MSG_TOTAL.trace("MsgBytes = {}", packet.getPayload().length);
        storePacketInQueue((IPacketMessage)packet);
      }
    catch ( final CException e )
      {
        // A packing failure only logs; the message is dropped and the caller of prepareMessage
        // gets no exception.
        LOG.error(e, "Error on packing the message {}", aMessage);
      }
  }

  /**
   * Prepare a message, and store a packet in the queue.
   *
   * @param aMessage The message to store.
   *
   * @throws CException Could not store message.
   */
  void prepareMessage( final CMessage aMessage ) throws CException
  {
    if ( aMessage == null )
      {
        throw new CException(CResultCode.INVALID_ARGUMENT).append(
          "Message is null."
        );
      }
    final CEnvelope env = aMessage.getEnvelope();
    final CTargetAddress receiver = env.getReceiver();
    final CNodeAddress remoteNode = receiver.getNodeAddress();
    final IId destinationTid = receiver.getTID();
    // A receiver without a valid node ID is accepted only when it targets the well-known TRANSPORT
    // TID.
    if (
      ! CNodeId.isValid(remoteNode.getNodeId()) &&
        ! CWellKnownTID.TRANSPORT.equals(destinationTid)
    )
      {
        throw new CException(CResultCode.INVALID_ARGUMENT).append(
          "Node ID is empty."
        );
      }
    if ( CNodeId.isValid(remoteNode.getNodeId()) )
      {
        final CNodeAddress localNode = mTransport.getLocalNode();
        // A message addressed to this node itself is rejected, since this handler only sends to
        // the remote.
        if ( localNode.equals(remoteNode) )
          {
            throw new CException(CResultCode.INVALID_ARGUMENT)
              .append("Node ID is local, not remote.");
          }
        // Raw-transport envelopes skip the canSendMessage check; if neither condition holds, the
        // message is not queued and no error is raised.
        if ( env.isRawTransport() ||
          mTransport.canSendMessage(aMessage) )
          {
            packMessage(aMessage);
          }
      }
    else
      {
        // Reached only for TRANSPORT-addressed messages without a valid node ID; they are packed
        // without the local-node and canSendMessage checks.
        packMessage(aMessage);
      }

    dump();
  }

  /**
   * Sends next packet from Buffer to TransportLayer.
   */
  private void sendNextPacket()
  {
    if ( ! mPacketOnTheWayToRemote )
      {
        final IPacketMessage packet = getNextPacket();
        if ( packet != null )
          {
            // The flag is set before the hand-off; on a CException it is reset, and the failed
            // packet is not requeued.
            mPacketOnTheWayToRemote = true;

            final CNodeAddress source = packet.getSource();
            if ( mTransport.getLocalNode().equals(source) )
              {
                LOG_PACKET.trace("Out {}", packet);
              }
            else
              {
                LOG_PACKET.trace("Route {}", packet);
              }

            try
              {
                mTransport.sendPacketToTransportLayer(packet, true);
              }
            catch ( final CException e )
              {
                LOG.error(
                  "Error sending packet to transport layer: {}",
                  packet.toString()
                );

                mPacketOnTheWayToRemote = false;
              }
          }
      }
  }

  /**
   * Store a message packet in the queue.
   *
   * @param aPacket The packet to store
   */
  void storePacketInQueue( final @NotNull IPacketMessage aPacket )
  {
    final EPriority priority = aPacket.getPriority();
    final Queue< IPacketMessage > queue =
      mPendingMessagePackets.get(priority);

    if ( queue != null )
      {
        queue.offer(aPacket);
        // If a packet is already in flight, this call returns at once and the new packet waits
        // until notifySendDone.
        sendNextPacket();

        dump();
      }
    else
      {
        LOG.error("Packet Priority is null");
      }
  }

  private void dump()
  {
    if ( LOG.isTraceEnabled() )
      {
        LOG.trace(getDump());
      }
  }

  /**
   * Builds trace text with the pending count per priority; HashMap iteration fixes no order for
   * the lines.
   */
  private @NotNull String getDump()
  {
    final StringBuilder sb = new StringBuilder(1000);

    sb.append(CUtilString.LINE_CRLF);

    sb.append("| Pending Messages for TCP\n");
    for ( final Map.Entry< EPriority, Queue< IPacketMessage > > e :
      mPendingMessagePackets.entrySet() )
      {
        sb.append("|     ").append(e.getKey()).append(": ")
          .append(e.getValue().size()).append("\n");
      }

    sb.append(CUtilString.LINE_CRLF);

    return sb.toString();
  }
}
