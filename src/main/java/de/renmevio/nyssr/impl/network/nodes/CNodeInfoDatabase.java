/*
 * Keeps one info record for each known node, the local node included, and runs the node-record
 * handshake through which two nodes swap their node info and a session key encrypted with the
 * requester's public key. activate reads the packet builder sequence, creates the local entry,
 * adds the message handlers and then registers the target and the service. requestRemoteNodeInfo
 * sends a GetNodeRecord request. The peer answers it in the request branch of asyncGetNodeRecord,
 * and the answer branch stores the result, marks the peer validated and sends the local
 * notifications. Answers for local-segment peers with no route yet wait in mPendingAnswers until
 * processPendingAnswers finds a route for them.
 */
package de.renmevio.nyssr.impl.network.nodes;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.network.nodeinfo.CNodeInfoUtil;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namedb.IGeneralIdDatabase;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordDataNodeInfo;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordGetNodeInfo;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyNodeInfoArrived;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetNodeRecord;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyNodeRecordUpdated;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeAdded;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node Info Database:
 * 1. Tracks all active nodes.
 * 2. Validate partner node during HandShake.
 */
@SuppressWarnings("java:S6548")
final class CNodeInfoDatabase extends CTarget implements INodeInfoDatabase, IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CNodeInfoDatabase.class);
    /**
     * Named loggers separate from the class logger, so that session-key, node-added and node-lost
     * traces can be switched on independently.
     */
    private static final ILogger LOG_AES = CLoggerFactory.getLogger("network.aes");

    private static final ILogger LOG_NODE = CLoggerFactory.getLogger("network.node");
    private static final ILogger LOG_LOST = CLoggerFactory.getLogger("network.lost");

    /**
     * Table keyed by node address. activate adds the local node to it, and the handshake and
     * routing queries add remote nodes on demand.
     */
    private final CNodeInfoList mNodeInfoList = new CNodeInfoList();
    private final IDependencies mDependencies;

    /**
     * GetNodeRecord answers whose envelope is blocked because no route to the requester existed
     * yet. They are sent back and removed only by processPendingAnswers.
     */
    private final List<CMessage> mPendingAnswers = new ArrayList<>();

    /**
     * Set only in activate, from the "network" preferences key "packet.builder.sequence", with "M"
     * as the default. It stays null before activate.
     */
    private String mMyPacketBuilderSequence;
    /**
     * Points to the same object the list holds for the configured node address, so changes made
     * through either one are shared.
     */
    private CNodeInfoDto mLocalNodeInfo;

    public CNodeInfoDatabase(final IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws CException {
        LOG.debug("Activate {}", getClass().getSimpleName());

        final Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("network");

        mMyPacketBuilderSequence = preferences.get("packet.builder.sequence", "M");

        // The local entry is created before any handler is added, so an early GetNodeInfo or
        // GetNodeRecord request already finds it.
        addLocalNodeToList();

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

        addMessageHandler(CRecordGetNodeInfo.ID, this::asyncGetNodeInfo);

        addMessageHandler(CRecordNetworkGetNodeRecord.ID, this::asyncGetNodeRecord);

        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CLocalConstants.NID, "TRANSPORT");
        ns.getTargetRegistry().registerTarget(this, CLocalConstants.TID);

        aServiceRegistry.registerService(INodeInfoDatabase.class, this);
    }

    /**
     * Undoes the registrations from activate. The node table and the pending answers are left as
     * they are.
     */
    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);

        deregisterTarget();
    }

    /**
     * Registers readable names for this target's address and for the two record IDs. It then
     * subscribes this address in the SYSTEM namespace as the nano service for CRecordGetNodeInfo,
     * so that those requests reach asyncGetNodeInfo.
     */
    private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        mDependencies.getNameDb().getTargetAddressDatabase().putName(getAddress(), "NodeInfoDatabase");

        final IGeneralIdDatabase idDatabase = mDependencies.getNameDb().getGeneralIdDatabase();
        idDatabase.putName(CRecordDataNodeInfo.ID, "DataNodeInfo");
        idDatabase.putName(CRecordGetNodeInfo.ID, "GetNodeInfo");

        final INamespace nsSystem = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        nsSystem.getNanoServiceRegistry().addNanoServiceAndObserver(CRecordGetNodeInfo.class, getAddress(), false);

        return true;
    }

    /**
     * Handles only requests; an answer envelope returns false. The lookup uses get, not
     * getOrCreate, so an unknown address gets UNKNOWN_NODE and adds no empty record to the table.
     */
    private boolean asyncGetNodeInfo(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (!aEnvelope.isAnswer()) {
            final CNodeAddress node = CRecordGetNodeInfo.getNode(aRecord, null);
            CUtilCheck.checkNotNull(node, "Missing NodeAddress");

            final CNodeInfoDto info = mNodeInfoList.get(node);
            if (info != null) {
                final CRecord record = CNodeInfoUtil.createRecord(info);
                CRecordGetNodeInfo.setNodeInfo(aRecord, record);
                aEnvelope.setResultSuccess();

            } else {
                aEnvelope.setResult(CResultCode.UNKNOWN_NODE, "Unknown Node");
            }
            return true;
        }
        return false;
    }

    /**
     * Serves both sides of the handshake. An answer means that a request we sent was answered; a
     * request comes from a peer that wants our node record. Either way the method returns true.
     */
    private boolean asyncGetNodeRecord(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        final CNodeAddress remoteAddress = aEnvelope.getSender().getNodeAddress();
        if (aEnvelope.isAnswer()) {

            // We asked for it:
            final int resultCode = aEnvelope.getResultCode();
            // A result other than SUCCESS leaves the stored record unchanged.
            if (resultCode == CResultCode.SUCCESS) {
                // Ok
                final CRecord nodeInfoRecord = CRecordNetworkGetNodeRecord.getNodeInfo(aRecord, null);
                final CNodeInfoDto updatedRemoteInfo = CNodeInfoDto.fromRecord(nodeInfoRecord);
                if (updatedRemoteInfo != null) {
                    // Use instance to clear existing data:
                    updateNodeInfo(updatedRemoteInfo);

                    // update data:
                    final CNodeInfoDto remoteInfo = getOrCreateNodeRecord(remoteAddress);

                    // Session Key:
                    final byte[] encryptedSessionKey = CRecordNetworkGetNodeRecord.getSessionKey(aRecord, null);
                    // The peer's session key arrives encrypted with our public key and is
                    // decrypted with our private key. If none came, a key stored earlier is
                    // cleared.
                    if (encryptedSessionKey != null) {
                        final KeyPair rsaKey = CKeyHelper.getOrCreateMyRsaKey();
                        final SecretKey sessionKey = CKeyHelper.decryptSessionKey(encryptedSessionKey, rsaKey.getPrivate());
                        remoteInfo.setHisSessionKey(sessionKey);
                    } else {
                        remoteInfo.setHisSessionKey(null);
                    }

                    final SecretKey his = remoteInfo.getHisSessionKey();
                    final SecretKey mine = CNodeInfoUtil.getMySessionKey(remoteInfo);
                    // Only hash codes are logged, so matching keys can be recognized across nodes
                    // without writing key bytes to the log.
                    LOG_AES.debug("AES: Got Session Key from {}, his = {}, my = {}", remoteInfo.getNodeAddress(), Objects.hashCode(his), mine.hashCode());

                    // The record is validated first, then the messages held on it are taken and
                    // sent. The arrival and update notifications come last, so listeners see the
                    // node only once it is validated.
                    remoteInfo.setValidated();
                    final List<CMessage> messages = CNodeInfoUtil.fetchMessages(remoteInfo);
                    for (final CMessage msg : messages) {
                        getMessageSender().send(msg);
                    }
                    LOG.debug("NodeRecord validated: {}", remoteInfo);

                    privateSendNodeInfoArrived(remoteInfo);

                    privateSendNotifyNodeRecordUpdated(remoteAddress);

                } else {
                    LOG.error("Invalid NodeRecord");
                }
            }

        } else {
            // SHAKE STEP 1: Recipient got request, deliver NodeInfo:

            // NodeRecord might not exists yet!
            final UUID instance = CRecordNetworkGetNodeRecord.getInstance(aRecord, null);
            // The requester's instance id is passed on, so that a peer that restarted under a new
            // instance gets a fresh record instead of old state.
            final CNodeInfoDto remoteInfo = getOrCreateNodeRecord(remoteAddress, instance); // we need the instance of the remote node!
            final CNodeInfoDto localInfo = getOrCreateNodeRecord(CNodeAddress.getLocal());

            final CRecord nodeInfoRecord = CNodeInfoUtil.createRecord(localInfo);
            // If the local record has no sequence of its own, the configured one is written into
            // the outgoing copy. With the default preference, that is "M".
            String sequence = localInfo.getMyPacketBuilderSequence();
            if (CUtilString.isEmpty(sequence)) {
                sequence = getMyPacketBuilderSequence();
                CRecordDataNodeInfo.setPacketBuilderSequence(nodeInfoRecord, sequence);
            }
            CRecordNetworkGetNodeRecord.setNodeInfo(aRecord, nodeInfoRecord);

            // Session Key:
            final SecretKey sessionKey = CNodeInfoUtil.getMySessionKey(remoteInfo);

            final byte[] publicKeyBytes = CRecordNetworkGetNodeRecord.getPublicKey(aRecord, null);
            // The key is sent only if the requester supplied a public key. Without one, the answer
            // carries the node info and no session key.
            if (publicKeyBytes != null) {
                final PublicKey publicKey = CKeyHelper.decodePublicKey(publicKeyBytes);
                final byte[] encryptedSessionKey = CKeyHelper.encryptSessionKey(sessionKey, publicKey);
                CRecordNetworkGetNodeRecord.setSessionKey(aRecord, encryptedSessionKey);

                final long ts = localInfo.getTimestampMySessionKey();
                CRecordNetworkGetNodeRecord.setTimestampSessionKey(aRecord, ts);
            }

            // Verify if we have a route:
            final CNodeAddress nextNode = getNextNode(remoteAddress);
            // With no route, an answer to a local-segment peer is blocked and queued. The result
            // is still set to success, so processPendingAnswers can send it back unchanged. A peer
            // in another segment is answered right away.
            if (nextNode == null) {
                // no route yet: hold the answer for a local segment until a route is known

                if (remoteAddress.getSegmentId().isLocal()) {
                    aEnvelope.setBlocked(true);
                    mPendingAnswers.add(new CMessage(aEnvelope, aRecord));
                }
            }

            aEnvelope.setResultSuccess();
        }
        return true;
    }

    @Nullable
    private CNodeAddress getNextNode(final @NotNull CNodeAddress aRemoteAddress) {
        final IRouter router = CServiceRegistry.getInstance().getService(IRouter.class);
        if (router != null) {
            return router.getNextNode(aRemoteAddress, true);
        }

        return null;
    }

    /**
     * Tells local nano-service listeners in the SYSTEM namespace that the record for this remote
     * node changed.
     */
    private void privateSendNotifyNodeRecordUpdated(final @NotNull CNodeAddress aRemoteNode) throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        final CRecord rec = CRecordNetworkNotifyNodeRecordUpdated.create();
        CRecordNetworkNotifyNodeRecordUpdated.setRemoteNode(rec, aRemoteNode);
        sendNotification(env, rec);
    }

    @Override
    public @NotNull String getMyPacketBuilderSequence() {
        return mMyPacketBuilderSequence;
    }

    @Override
    public @NotNull Collection<CNodeInfo> getNodeInfo(final @NotNull Collection<CNodeAddress> aNodeAddresses) {
        return mNodeInfoList.getNodeInfos(aNodeAddresses);
    }

    public @NotNull Collection<CNodeInfoDto> getNodeInfoDtoCollection() {
        return mNodeInfoList.getNodeInfoDtoCollection();
    }

    @Override
    public @Nullable CNodeInfoDto getNodeInfo(final @NotNull CNodeAddress aNodeAddress) {
        return mNodeInfoList.get(aNodeAddress);
    }

    @Override
    public @NotNull CNodeInfoDto getLocalNodeInfo() {
        return mLocalNodeInfo;
    }

    @Override
    public @NotNull CNodeInfoDto getOrCreateNodeRecord(final @NotNull CNodeAddress aNodeAddress) {
        return mNodeInfoList.getOrCreateNodeRecord(aNodeAddress);
    }

    public @NotNull CNodeInfoDto getOrCreateNodeRecord(final @NotNull CNodeAddress aNodeAddress, final @NotNull UUID aInstance) {
        return mNodeInfoList.getOrCreateNodeRecord(aNodeAddress, aInstance);
    }

    @Override
    public @NotNull String getPacketBuilderSequence(final @NotNull CMessage aMessage) {
        final CEnvelope env = aMessage.getEnvelope();
        final CNodeAddress remoteNodeAddress = env.getReceiver().getNamespaceAddress().getNodeAddress();
        final CNodeInfoDto remoteInfo = getOrCreateNodeRecord(remoteNodeAddress);

        String sequence = "M";
        if (remoteInfo.isValidated()) {
            sequence = env.getPacketBuilderSequence();
            if (CUtilString.isEmpty(sequence)) {
                sequence = remoteInfo.getHisPacketBuilderSequence();
                if (CUtilString.isEmpty(sequence)) {
                    sequence = getMyPacketBuilderSequence();
                }
            }
        }
        return sequence;
    }

    @Override
    public void remove(final @NotNull CNodeAddress aNodeAddress) {
        mNodeInfoList.remove(aNodeAddress);
    }

    /**
     * Merges a received DTO into the stored record. The type of node is always overwritten. Name,
     * description, license, vendor and the peer's packet builder sequence are copied only when
     * valid, so empty incoming values keep the known ones. A changed instance id first replaces
     * the record (see CNodeInfoList), so the merge then fills a fresh record.
     */
    @Override
    public void updateNodeInfo(final @NotNull CNodeInfoDto aDto) {
        final CNodeAddress nodeAddress = aDto.getNodeAddress();
        final UUID instance = aDto.getInstanceId();

        final CNodeInfoDto dto = getOrCreateNodeRecord(nodeAddress, instance);

        dto.setTypeOfNode(aDto.getTypeOfNode());

        final String name = aDto.getName();
        if (CUtilString.isValid(name)) {
            dto.setName(name);
        }

        final String description = aDto.getDescription();
        if (CUtilString.isValid(description)) {
            dto.setDescription(description);
        }

        final UUID license = aDto.getLicense();
        if (CUtilUuid.isValid(license)) {
            dto.setLicense(license);
        }

        final String vendor = aDto.getVendor();
        if (CUtilString.isValid(vendor)) {
            dto.setVendor(vendor);
        }

        final String pbs = aDto.getHisPacketBuilderSequence();
        if (CUtilString.isValid(pbs)) {
            dto.setHisPacketBuilderSequence(pbs);
        }
    }

    /**
     * Fills the local entry from the kernel configuration. It is looked up without an instance id,
     * and the instance id is set afterwards.
     */
    private void addLocalNodeToList() {
        final IKernelConfiguration kc = mDependencies.getKernelConfiguration();

        final CNodeAddress nodeAddress = kc.getNodeAddress();
        final String name = kc.getName();
        final String vendor = kc.getVendor();
        final String description = kc.getDescription();
        final UUID license = kc.getLicense();
        final UUID instanceId = kc.getInstanceId();

        mLocalNodeInfo = getOrCreateNodeRecord(nodeAddress);
        mLocalNodeInfo.setName(name);
        mLocalNodeInfo.setVendor(vendor);
        mLocalNodeInfo.setDescription(description);
        mLocalNodeInfo.setLicense(license);
        mLocalNodeInfo.setInstanceId(instanceId);
        mLocalNodeInfo.setTypeOfNode(kc.getTypeOfNode());
        mLocalNodeInfo.setStartTime(kc.getStartTime());
    }

    @Override
    public void requestRemoteNodeInfo(final @NotNull CNodeAddress aRemoteAddress, final boolean aForce) throws CException {
        final CNodeInfoDto remoteInfo = getOrCreateNodeRecord(aRemoteAddress);

        if (!remoteInfo.isRecordRequested() && (aForce || !remoteInfo.isValidated())) {
            CNodeInfoUtil.requestRecord(remoteInfo);

            LOG.debug("Request GetNodeRecord to {}.", aRemoteAddress);

            // Raw transport is used, and the request carries our encoded public key and our
            // instance id. The peer needs the key to encrypt its session key, and the instance id
            // to detect our restarts.
            final CEnvelope env = CEnvelope.forSingleTarget(getAddress().getTID(), getAddress().getNID(), aRemoteAddress);
            env.setRawTransport();

            final CRecord rec = CRecordNetworkGetNodeRecord.create();

            final KeyPair keyPair = CKeyHelper.getOrCreateMyRsaKey();
            final PublicKey publicKey = keyPair.getPublic();

            final byte[] encodedPublicKey = CKeyHelper.encodePublicKey(publicKey);
            CRecordNetworkGetNodeRecord.setPublicKey(rec, encodedPublicKey);
            CRecordNetworkGetNodeRecord.setInstance(rec, mDependencies.getKernelConfiguration().getInstanceId());

            sendRequest(env, rec);
        }
    }

    @Override
    public void processPendingAnswers() throws CException {
        for (final Iterator<CMessage> it = mPendingAnswers.iterator(); it.hasNext();) {
            final CMessage msg = it.next();

            final CNodeAddress node = msg.getEnvelope().getSender().getNamespaceAddress().getNodeAddress();
            final CNodeAddress nextNode = getNextNode(node);
            if (nextNode != null) {
                it.remove();
                msg.getEnvelope().setBlocked(false);
                getMessageSender().sendBack(msg);
            }
        }
    }

    @Override
    public void sendNotifyRemoteNodeAdded(final @NotNull CNodeInfoDto aNodeInfo) throws CException {
        final AtomicBoolean sent = aNodeInfo.getNotifyRemoteNodeAddedSent();
        if (sent.compareAndSet(false, true)) {
            final CNodeAddress nodeAddress = aNodeInfo.getNodeAddress();

            if (LOG_NODE.isDebugEnabled()) {
                LOG_NODE.debug("Remote Node added: {}", nodeAddress);
                LOG_NODE.debug(aNodeInfo.dump());
            }

            final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNotifyRemoteNodeAdded.class);

            final CRecord rec = CRecordNotifyRemoteNodeAdded.create();
            CRecordNotifyRemoteNodeAdded.setRemoteNode(rec, nodeAddress);
            CRecordNotifyRemoteNodeAdded.setType(rec, aNodeInfo.isClient() ? ETypeOfNode.CLIENT.name() : ETypeOfNode.SERVER.name());

            sendNotification(env, rec);

            aNodeInfo.getNotifyRemoteNodeRemovedSent().set(false);
        }
    }

    @Override
    public void sendNotifyRemoteNodeRemoved(final @NotNull CNodeInfoDto aNodeInfo) throws CException {
        final AtomicBoolean sent = aNodeInfo.getNotifyRemoteNodeRemovedSent();
        if (sent.compareAndSet(false, true)) {
            final CNodeAddress nodeAddress = aNodeInfo.getNodeAddress();

            if (LOG_LOST.isDebugEnabled()) {
                LOG_LOST.debug("Remote Node removed: {}", nodeAddress);
                LOG_LOST.debug(aNodeInfo.dump());
            }

            final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNotifyRemoteNodeRemoved.class);

            final CRecord rec = CRecordNotifyRemoteNodeRemoved.create();
            CRecordNotifyRemoteNodeRemoved.setRemoteNode(rec, nodeAddress);

            sendNotification(env, rec);

            aNodeInfo.getNotifyRemoteNodeAddedSent().set(false);
        }
    }

    /**
     * Publishes the full node info record of a newly validated node to local nano-service
     * listeners.
     */
    private void privateSendNodeInfoArrived(final @NotNull CNodeInfoDto aNode) throws CException {
        final CEnvelope env = CEnvelope.forLocalNanoService(CRecordNetworkNotifyNodeInfoArrived.class);

        final CRecord rec = CRecordNetworkNotifyNodeInfoArrived.create();

        final CRecord payloadRecord = CNodeInfoUtil.createRecord(aNode);

        CRecordNetworkNotifyNodeInfoArrived.setNodeInfo(rec, payloadRecord);

        sendNotification(env, rec);
    }
}
