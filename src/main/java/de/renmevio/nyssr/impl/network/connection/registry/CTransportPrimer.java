/*
 * Runs the opening handshake on one newly opened network connection before it is handed over for
 * messaging. On start it asks the transport connection to begin reading and, for outgoing
 * connections, sends the local node's first-data header. Received bytes collect in a byte carousel
 * and are parsed as the remote header each time more arrive. A parsed header updates the node info
 * database, makes an incoming connection answer with its own header, and reports the connection,
 * now marked for messaging, to the owner target before the primer deregisters. Unparseable first
 * data dismisses the connection and deregisters the primer.
 */
package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.connection.registry.records.CRecordConnectionValidated;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.kernel.records.CRecordDismiss;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.network.connection.dto.CConnectionUtil;
import de.renmevio.nyssr.network.connection.dto.EConnectionUsage;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.records.CRecordNetworkDataForRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkDataFromRemote;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionRead;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.bytecarousel.CByteCarousel;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Lives only for the handshake: both the success path and the failure path end in
 * deregisterTarget.
 */
class CTransportPrimer
   extends CTarget {

   /*******************************************************************************************************************
    * Members Static
    ******************************************************************************************************************/

   private static final ILogger LOG = CLoggerFactory.getLogger(CTransportPrimer.class);
   /**
    * Banner line of 119 '#' characters plus a newline, framing the validation entry written to the
    * log in setValidated.
    */
   private static final String LINE = CUtilString.create('#',119) + "\n";

   /*******************************************************************************************************************
    * Members Individual
    ******************************************************************************************************************/

   private final IDependencies mDependencies;
   /**
    * Shared with the owner: sendConnectionValidated writes the remote identity and usage into this
    * same object before serialising it.
    */
   private final CConnectionDto mConnection;
   private final CTargetAddress mOwner;
   /**
    * Buffers bytes across data records, since the remote header may arrive split over several
    * reads.
    */
   private final CByteCarousel mByteCarousel = new CByteCarousel();

   /*******************************************************************************************************************
    * Constructors
    ******************************************************************************************************************/

   CTransportPrimer(@NotNull final IDependencies aDependencies, @NotNull final CTargetAddress aOwner, @NotNull final CConnectionDto aConnection) {
      mDependencies = aDependencies;
      mConnection = aConnection;
      mOwner = aOwner;

      // asyncStartTarget and asyncDataFromRemote return false for answers and true after
      // processing a request, while asyncAnswerConnectionValidated returns true only for answers.
      addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
      addMessageHandler(CRecordNetworkDataFromRemote.ID, this::asyncDataFromRemote);
      addMessageHandler(CRecordConnectionValidated.ID, this::asyncAnswerConnectionValidated);
   }

   private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
      throws  CException, IOException {
      if (aEnvelope.isAnswer()) {
         return false;
      }
      sendStartReceiving();
      // Only the outgoing side sends first; an incoming connection waits until it has validated
      // the remote header and replies from setValidated, so each side sends its header once.
      if (!mConnection.isIncoming()) {
         sendHeader();
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncDataFromRemote(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord)
      throws IOException, CException {
      if (aEnvelope.isAnswer()) {
         return false;
      }
      // A record without data still gets its connection id and a success result, but triggers no
      // parse attempt.
      final byte[] data = CRecordNetworkDataFromRemote.getData(aRecord, null);
      // the answer tells an incoming connection its id
      CRecordNetworkDataFromRemote.setConnectionId(aRecord, mConnection.getID());
      if (data != null) {
         mByteCarousel.getOutputStream().write(data);
         // Parsing is attempted again after every chunk, since the carousel may only now hold the
         // complete header.
         tryToValidateStream();
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   private boolean asyncAnswerConnectionValidated(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
      // Answers to the CRecordConnectionValidated notification sent to the owner are claimed here
      // with no further work; a non-answer with this id returns false.
      return aEnvelope.isAnswer();
   }

   private void sendStartReceiving()
      throws CException {
      final CEnvelope env = CEnvelope.forSingleTarget(mConnection.getConnectionAddress());
      final CRecord rec = CRecordConnectionRead.create();
      CRecordConnectionRead.setLength(rec, 200);
      sendNotification(env, rec);
   }

   private void sendDismissToConnection()
      throws CException {
      final CEnvelope env = CEnvelope.forSingleTarget(mConnection.getConnectionAddress());
      final CRecord rec = CRecordDismiss.create();
      sendNotification(env, rec);
   }

   private void sendPacketToTransportLayer(final byte[] aData) throws CException {
      final CEnvelope env = CEnvelope.forSingleTarget(mConnection.getConnectionAddress());
      // Logging is turned off for raw data packets, unlike the start-reading and dismiss
      // notifications.
      env.setLogEnabled(false);
      final CRecord rec = CRecordNetworkDataForRemote.create();
      CRecordNetworkDataForRemote.setData(rec, aData);
      sendNotification(env, rec);
   }

   private void tryToValidateStream() throws CException {
      // The local node id is the only entry in the forbidden set handed to the parser.
      final Set<CNodeId> forbidden = new HashSet<>();
      forbidden.add(CNodeId.getLocal());
      try {
         // A null dto does nothing, an IOException is logged as too few bytes and the primer waits
         // for the next data record, and a CException ends the connection.
         final CConnectionFirstDataDto dto = CConnectionFirstDataUtil.fromStream(mByteCarousel.getInputStream(), forbidden);
         if (dto != null) {
            final CNodeAddress na = new CNodeAddress(dto.getNodeId(), dto.getSegmentId());
            final CNodeInfoDto info = new CNodeInfoDto(na, dto.getInstanceId());
            info.setLicense(dto.getLicense());
            info.setName(dto.getName());
            info.setDescription(dto.getDescription());
            info.setTypeOfNode(dto.getTypeOfNode());
            info.setHisPacketBuilderSequence(dto.getPackageBuilderSequence());
            // Node info is updated before setValidated looks the node up again by the same
            // address.
            mDependencies.getNodeInfoDatabase().updateNodeInfo(info);
            setValidated(na, dto.getInstanceId());
         }
      } catch (final IOException e) {
         LOG.debug("Not enough data");
      } catch (final CException e) {
         // invalid first data: drop the connection
         LOG.error("Invalid first data from {}: {}", mConnection.getRemoteAddress(), e.getCombinedText());
         // Dismissing the transport and deregistering both happen here, so a rejected connection
         // is never reported to the owner.
         sendDismissToConnection();
         deregisterTarget();
      }
   }

   @Override
   public void notifyTargetDeRegistered() {
      super.notifyTargetDeRegistered();
      // Logs how many buffered bytes were still unread when the primer leaves, such as bytes that
      // followed the header in the same read.
      LOG.info("ByteCarousel TransportPrimer: Data = " + mByteCarousel.getAvailableRead());
   }

   private void setValidated(
      @NotNull final CNodeAddress aNodeAddress,
      @NotNull final UUID aInstanceId)
      throws CException, IOException {
      final StringBuilder sb = new StringBuilder(500);
      sb.append(LINE);
      sb.append("# Remote Node   ");
      sb.append(aNodeAddress);
      sb.append(CUtilString.CRLF);
      sb.append("# Instance      ");
      sb.append(aInstanceId);
      sb.append(CUtilString.CRLF);
      sb.append(LINE);
      LOG.info(sb.toString());
      final CNodeInfoDto nodeInfo = mDependencies.getNodeInfoDatabase().getOrCreateNodeRecord(aNodeAddress);
      nodeInfo.resetIfOtherInstanceId(aInstanceId);
      // On an incoming connection the reply header is handed to the transport before the validated
      // notification goes to the owner.
      if (mConnection.isIncoming()) {
         sendHeader();
      }
      sendConnectionValidated(aNodeAddress, aInstanceId);
      // Deregistering right after the notification ends the primer's part in this connection.
      deregisterTarget();
   }

   private void sendHeader() throws CException, IOException {
      final IKernelConfiguration kc = mDependencies.getKernelConfiguration();
      final CConnectionFirstDataDto dto = new CConnectionFirstDataDto();
      dto.setInstanceId(kc.getInstanceId());
      dto.setNodeId(CNodeId.getLocal());
      dto.setSegmentId(CSegmentId.getLocal());
      dto.setLicense(kc.getLicense());
      dto.setName(kc.getName());
      dto.setDescription(kc.getDescription());
      dto.setTypeOfNode(kc.getTypeOfNode());
      // The header carries the local identity from the kernel configuration plus the local packet
      // builder sequence, which the peer stores via setHisPacketBuilderSequence just as
      // tryToValidateStream does on this side.
      dto.setPackageBuilderSequence(mDependencies.getNodeInfoDatabase().getMyPacketBuilderSequence());
      final byte[] bb = CConnectionFirstDataUtil.toByteArray(dto);
      sendPacketToTransportLayer(bb);
   }

   private void sendConnectionValidated(
      final @NotNull CNodeAddress aRemoteNodeAddress,
      final @NotNull UUID aRemoteInstanceId)
      throws CException {
      final CEnvelope env = CEnvelope.forSingleTarget(mOwner);
      final CRecord rec = CRecordConnectionValidated.create();
      mConnection.setRemoteNodeAddress(aRemoteNodeAddress);
      mConnection.setRemoteInstanceID(aRemoteInstanceId);
      // The owner receives the record with remote address, instance id and MESSAGING usage already
      // set, because the dto is changed before CConnectionUtil.toRecord serialises it.
      mConnection.setUsage(EConnectionUsage.MESSAGING);
      final CRecord inner = CConnectionUtil.toRecord(mConnection);
      CRecordConnectionValidated.setConnection(rec, inner);
      sendNotification(env, rec);
   }
}
