/*
 * Turns a message into a framed binary packet and back. Sending: the first constructor splits the
 * message into four JSON holders (addresses, debug, other, record) and a byte-array store. pack()
 * then builds the second block first, which may be zipped and then AES-encrypted according to the
 * builder sequence, and only after that builds the addresses block, because building the second
 * block can rewrite the builder sequence stored in the addresses. Receiving: the byte constructor
 * reads both blocks but decodes only the addresses. unpack() later reverses the second block,
 * using the session key held for the sender.
 */
package de.renmevio.nyssr.impl.network.packet.factory.jsonmessage;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.network.util.CUtilAes;
import de.renmevio.nyssr.impl.network.util.CUtilZip;
import de.renmevio.nyssr.impl.util.CJsonEnvelopeUtil;
import de.renmevio.nyssr.impl.util.CJsonRecordUtil;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.packets.CPacketConstants;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;

public class CPacketJsonMessage implements IPacketMessage {


    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketJsonMessage.class);
    private static final ILogger PACKET_LOG = CLoggerFactory.getLogger("network.packet");
    private static final ILogger JSON_MSG_BYTES_LOG = CLoggerFactory.getLogger("network.message.bytes");

    /**
     * Supplies the JSON parser and writer that the holders use, the slot factory for rebuilding
     * records, and the node info database for builder sequences and session keys.
     */
    private final IDependencies         mDependencies;
    private final CJsonHolder           mEnvelopeAddresses;
    private final CJsonHolder           mEnvelopeOther;
    private final CJsonHolder           mEnvelopeDebug;
    private final CJsonHolder           mRecord;
    /**
     * Binary values that CJsonRecordUtil takes out of the record, keyed by integer; they travel
     * after the record JSON inside the second block.
     */
    private final Map<Integer, byte[]>  mByteArrayStore  = new HashMap<>();
    private CMessage                    mMessage;
    private int                         mSequenceNumber;
    /**
     * For an outgoing packet this is the full frame written by pack(); for a received packet it is
     * the byte array the packet was built from.
     */
    private byte[]                      mBytes;
    /**
     * The second block: debug, other, record and store. Once it is set, packPayload2 does not
     * rebuild it, so a repeated pack() does not zip or encrypt twice.
     */
    private byte[]                      mPayload2;


    CPacketJsonMessage(@NotNull IDependencies aDependencies,
                       @NotNull CMessage aMessage,
                       int aSequenceNumber) {
        mDependencies   = aDependencies;
        mMessage        = aMessage;
        mSequenceNumber = aSequenceNumber;
        {
            CEnvelope env = aMessage.getEnvelope();
            CRecord record = aMessage.getRecord();
            {
                 CJsonObject jo = CJsonEnvelopeUtil.addressesToJson(env);
                 mEnvelopeAddresses = new CJsonHolder(mDependencies, "Addresses");
                 mEnvelopeAddresses.setJsonObject(jo);
            }
            {
                 CJsonObject jo = CJsonEnvelopeUtil.debugToJson(env);
                 mEnvelopeDebug = new CJsonHolder(mDependencies, "Debug");
                 mEnvelopeDebug.setJsonObject(jo);
            }
            {
                 CJsonObject jo = CJsonEnvelopeUtil.otherToJson(env);
                 mEnvelopeOther = new CJsonHolder(mDependencies, "Other");
                 mEnvelopeOther.setJsonObject(jo);
            }
            {
                 // The record conversion also fills mByteArrayStore, so the store is complete
                 // before any packing starts.
                 CJsonObject jo = CJsonRecordUtil.toJson(record, mByteArrayStore);
                 mRecord = new CJsonHolder(mDependencies, "Record");
                 mRecord.setJsonObject(jo);
            }
        }
    }


    /**
     * Expects the bytes to start with the length of the addresses block. If reading fails,
     * mMessage stays null and the packet holds no usable message.
     */
    CPacketJsonMessage(@NotNull IDependencies aDependencies,
                       byte @NotNull [] aBytes) {
        mDependencies = aDependencies;
        mBytes        = aBytes;
        mEnvelopeAddresses = new CJsonHolder(mDependencies, "Addresses");
        mEnvelopeDebug = new CJsonHolder(mDependencies, "Debug");
        mEnvelopeOther = new CJsonHolder(mDependencies, "Other");
        mRecord = new CJsonHolder(mDependencies, "Record");
        try (ByteArrayInputStream   byteIn  = new ByteArrayInputStream(aBytes);
             DataInputStream        dataIn  = new DataInputStream(byteIn)) {
            int sizeOfPayload1 = readSize(dataIn);
            byte[] temp = new byte[sizeOfPayload1];
            dataIn.readFully(temp);
            int sizeOfPayload2 = readSize(dataIn);
            mPayload2 = new byte[sizeOfPayload2];
            dataIn.readFully(mPayload2);
            // Only the addresses are decoded here, giving an envelope with sender and builder
            // sequence. The record stays IId.INVALID until unpack() decodes the second block.
            mEnvelopeAddresses.setBytes(temp);
            mEnvelopeAddresses.unpack();
            CEnvelope env = new CEnvelope();
            mMessage = new CMessage(env, new CRecord(IId.INVALID));
            CJsonEnvelopeUtil.fromJsonAddresses(mEnvelopeAddresses.getRoot(), env);
        } catch (IOException | CException aE) {
            LOG.error(aE, "Error reading Json Message from Input Stream.");
            mMessage = null;
        }
    }


    /**
     * Reads a 4-byte length and rejects it if it is negative or larger than the bytes left in the
     * stream. For example, a size of 20 with only 10 bytes remaining throws, so no oversized array
     * is allocated.
     */
    private static int readSize(@NotNull DataInputStream aIn) throws IOException {
        int size = aIn.readInt();
        if ((size < 0) || (size > aIn.available())) {
            throw new IOException("Invalid block size: " + size);
        }
        return size;
    }


    /**
     * Reverses packPayload2 in the opposite order: decrypt first if the sequence contains "A",
     * then unzip if it contains "Z". A null sequence skips both steps. Decryption uses my session
     * key from the node info of the sender, which pairs with the "his" key the sending side looks
     * up for its receiver. A missing node info or key throws CException 2101.
     */
    private void unpackPayload2(byte @NotNull [] aBytes,
                                String aPacketBuilderSequence,
                                @NotNull CTargetAddress aSender) throws CException {
        PACKET_LOG.trace("JSON in: {} bytes total", aBytes.length);
        String pbs = "null";
        byte[] temp = aBytes;
        int sizeZip = 0;
        int sizeAes = 0;
        if (aPacketBuilderSequence != null) {
            pbs = aPacketBuilderSequence.toUpperCase();
            if (pbs.contains("A")) {
                sizeAes = temp.length;
                CNodeInfoDto nodeRecord = mDependencies.getNodeInfoDatabase().getNodeInfo(aSender.getNodeAddress());
                if (nodeRecord == null) {
                    throw new CException(2101).append("Local NodeRecord not found, impossible to decrypt message");
                }
                SecretKey key = nodeRecord.getMySessionKey();
                if (key == null) {
                    throw new CException(2101).append("My SecretKey not found, impossible to decrypt message");
                }
                temp = CUtilAes.unpack(temp, key, this);
            }
            if (pbs.contains("Z")) {
                sizeZip = temp.length;
                temp = CUtilZip.unpackZip(temp, LOG);
            }
        }
        int sizeMsg = temp.length;
        try (ByteArrayInputStream   byteIn  = new ByteArrayInputStream(temp);
             DataInputStream        dataIn  = new DataInputStream(byteIn)) {
            int sizeDebug = readSize(dataIn);
            byte[] bytes = new byte[sizeDebug];
            dataIn.readFully(bytes);
            mEnvelopeDebug.setBytes(bytes);
            int sizeOther = readSize(dataIn);
            bytes = new byte[sizeOther];
            dataIn.readFully(bytes);
            mEnvelopeOther.setBytes(bytes);
            int sizeRecord = readSize(dataIn);
            bytes = new byte[sizeRecord];
            dataIn.readFully(bytes);
            mRecord.setBytes(bytes);
            // The store is cleared so that entries from an earlier read do not mix with this
            // packet's entries.
            mByteArrayStore.clear();
            // This count is only logged: 4 bytes for the entry count, then 8 bytes (key and
            // length) plus the value bytes for each entry. Two entries of 10 and 3 bytes give 4 +
            // 18 + 11 = 33.
            int sizeByteArrayStore = 4;
            int byteArrayStoreSize = dataIn.readInt();
            for (int i = 0; i < byteArrayStoreSize; i++) {
                int key = dataIn.readInt();
                int size = readSize(dataIn);
                byte[] value = new byte[size];
                dataIn.readFully(value);
                mByteArrayStore.put(key, value);
                sizeByteArrayStore += 8 + size;
            }
            JSON_MSG_BYTES_LOG.trace("JSON in PayLoad2: packetBuilderSequence={}, in={}, bytesAes={}, bytesZip={}, bytesMsg={}, ByteArrayStore={}-{}, jsonDebug={}, jsonOther={}, jsonRecord={}",
                    pbs,
                    aBytes.length,
                    sizeAes,
                    sizeZip,
                    sizeMsg,
                    mByteArrayStore.size(),
                    sizeByteArrayStore,
                    sizeDebug,
                    sizeOther,
                    sizeRecord);
        } catch (IOException aE) {
            LOG.error(aE, "Error reading Json Message from Input Stream.");
            throw new CException(CResultCode.STREAM_ERROR).append("Error reading Json Message from Input Stream.");
        }
    }


    @Override
    public byte[] getPayload() {
        return mBytes;
    }


    @Override
    public EPacketType getType() {
        return EPacketType.JSON_MESSAGE;
    }


    @Override
    public void addHop(@NotNull CNodeAddress aNode) {
    }


    @Override
    public String getBuilderSequence() {
        return mMessage == null ? null : mMessage.getEnvelope().getPacketBuilderSequence();
    }


    @Override
    public CNodeAddress getDestination() {
        return mMessage == null ? null : mMessage.getEnvelope().getReceiver().getNodeAddress();
    }


    /**
     * Returns the current message. It tries unpack() only when no message exists but bytes do, and
     * returns null if that fails.
     */
    @Override
    public CMessage getMessage() {
        if ((mMessage == null) && (mBytes != null)) {
            try {
                unpack();
            } catch (CException aE) {
                aE.printStackTrace();
                return null;
            }
        }
        return mMessage;
    }

    @Override
    public EPriority getPriority() {
        return mMessage == null ? null : mMessage.getEnvelope().getPriority();
    }

    @Override
    public CNodeAddress getSource() {
        return mMessage == null ? null : mMessage.getEnvelope().getSender().getNodeAddress();
    }


    /**
     * Must run after packPayload2, which may have put a corrected packetBuilderSequence into the
     * addresses root.
     */
    private byte[] packPayload1() throws CException {
        // The held bytes are cleared first so that pack() works from the root, which now carries
        // the sequence number.
        mEnvelopeAddresses.setBytes(null);
        mEnvelopeAddresses.getRoot().put("sequenceNumber", mSequenceNumber);
        mEnvelopeAddresses.pack();
        byte[] bytes = mEnvelopeAddresses.getPackedJson();
        PACKET_LOG.trace("JSON out Addresses: {}", bytes.length);
        return bytes;
    }


    /**
     * The builder sequence comes from the node info database. "Z" zips the block and "A" encrypts
     * it with the receiver's "his" session key, zipping first. If a step returns null or no node
     * info or key exists, its letter is dropped so that the receiver does not try to reverse it.
     */
    private void packPayload2() throws CException {
        if (mPayload2 != null) {
            return;
        }
        int sizeZip = 0;
        int sizeAes = 0;
        mEnvelopeDebug.pack();
        byte[] debug = mEnvelopeDebug.getPackedJson();
        mEnvelopeOther.pack();
        byte[] other = mEnvelopeOther.getPackedJson();
        mRecord.pack();
        byte[] record = mRecord.getPackedJson();
        // Computed for the trace log only, with the same formula used on the receiving side.
        int sizeByteArrayStore = 4;
        for (byte [] value : mByteArrayStore.values()) {
            sizeByteArrayStore += 8 + value.length;
        }
        try (ByteArrayOutputStream  byteOut = new ByteArrayOutputStream();
             DataOutputStream       dataOut = new DataOutputStream(byteOut)) {
            dataOut.writeInt(debug.length);
            dataOut.write(debug);
            dataOut.writeInt(other.length);
            dataOut.write(other);
            dataOut.writeInt(record.length);
            dataOut.write(record);
            dataOut.writeInt(mByteArrayStore.size());
            for (Map.Entry<Integer, byte[]> entry : mByteArrayStore.entrySet()) {
                Integer key = entry.getKey();
                byte[] value = entry.getValue();
                dataOut.writeInt(key);
                dataOut.writeInt(value.length);
                dataOut.write(value);
            }
            mPayload2 = byteOut.toByteArray();
            String packetBuilderSequence = mDependencies.getNodeInfoDatabase().getPacketBuilderSequence(mMessage);
            String pbs = packetBuilderSequence.toUpperCase();
            if (pbs.contains("Z")) {
                sizeZip = mPayload2.length;
                byte[] temp;
                temp = CUtilZip.pack(mPayload2, LOG);
                if (temp != null) {
                    mPayload2 = temp;
                } else {
                    pbs = pbs.replace("Z", "");
                }
            }
            if (pbs.contains("A")) {
                sizeAes = mPayload2.length;
                byte[] temp;
                CNodeInfoDto nodeRecord = mDependencies.getNodeInfoDatabase().getNodeInfo(mMessage.getEnvelope().getReceiver().getNodeAddress());
                if (nodeRecord != null) {
                    SecretKey key = nodeRecord.getHisSessionKey();
                    if (key != null) {
                        temp = CUtilAes.pack(mPayload2, key, this);
                        if (temp != null) {
                            mPayload2 = temp;
                        } else {
                            pbs = pbs.replace("A", "");
                        }
                    } else {
                        pbs = pbs.replace("A", "");
                    }
                } else {
                    pbs = pbs.replace("A", "");
                }
            }
            int sizeMsg = mPayload2.length;
            // A final sequence of "M" counts as matching an envelope with no sequence at all. Any
            // other difference is written both to the envelope and to the addresses JSON, so
            // payload1 tells the receiver which steps were really applied. For example, "MZA" with
            // no key for the receiver becomes "MZ".
            String pbsEnv = mMessage.getEnvelope().getPacketBuilderSequence();
            if (("M".equals(pbs) && (pbsEnv == null))
             || (pbs.equals(pbsEnv))) {
                // nichts
            } else {
                mMessage.getEnvelope().setPacketBuilderSequence(pbs);
                mEnvelopeAddresses.getRoot().put("packetBuilderSequence", pbs);
            }
            JSON_MSG_BYTES_LOG.trace("JSON out PayLoad2: packetBuilderSequence={}, bytesZip={}, bytesAes={}, bytesMsg={}, ByteArrayStore={}-{}, jsonDebug={}, jsonOther={}, jsonRecord={}, out={}",
                    pbs,
                    sizeZip,
                    sizeAes,
                    sizeMsg,
                    mByteArrayStore.size(),
                    sizeByteArrayStore,
                    debug.length,
                    other.length,
                    record.length,
                    mPayload2.length);
        } catch (IOException aE) {
            aE.printStackTrace();
            return;
        }
    }


    /**
     * Builds the second block only for a message that has not been serialized yet; a received
     * packet keeps the second block it came with. Writes the header, the type byte, the total body
     * length 4 + payload1 + 4 + payload2 (50 and 200 bytes give 258), and then the two
     * length-prefixed blocks.
     */
    @Override
    public void pack() throws CException {
        if ((mMessage != null) && (mBytes == null)) {
            packPayload2();
        }
        byte [] payload1 = packPayload1();
        try (ByteArrayOutputStream  byteOut = new ByteArrayOutputStream();
             DataOutputStream       dataOut = new DataOutputStream(byteOut)) {
            dataOut.write(CPacketConstants.PACKET_HEADER);
            dataOut.write(EPacketType.JSON_MESSAGE.getValue());
            dataOut.writeInt(4 + payload1.length + 4 + mPayload2.length);
            dataOut.writeInt(payload1.length);
            dataOut.write(payload1);
            dataOut.writeInt(mPayload2.length);
            dataOut.write(mPayload2);
            mBytes = byteOut.toByteArray();
            PACKET_LOG.trace("JSON out: {} bytes total", mBytes.length);
        } catch (IOException aE) {
            aE.printStackTrace();
            return;
        }
    }


    /**
     * Needs the address-only message created by the byte constructor, because the sender and
     * builder sequence from its envelope decide how the second block is decoded. Afterwards the
     * same envelope is filled with debug and other fields and paired with the decoded record.
     */
    @Override
    public void unpack() throws CException {
        ISlotFactory sf = mDependencies.getSlotFactory();
        if (mMessage == null) {
            throw new CException(2101).append("No message");
        }
        CEnvelope env = mMessage.getEnvelope();
        unpackPayload2(mPayload2, env.getPacketBuilderSequence(), env.getSender());
        mEnvelopeDebug.unpack();
        mEnvelopeOther.unpack();
        mRecord.unpack();
        CJsonEnvelopeUtil.fromJsonDebug(mEnvelopeDebug.getRoot(), env);
        CJsonEnvelopeUtil.fromJsonOther(mEnvelopeOther.getRoot(), env);
        CRecord record = CJsonRecordUtil.fromJson(mRecord.getRoot(), mByteArrayStore, sf);
        if (record == null) {
            throw new CException(2101).append("No record");
        }
        mMessage = new CMessage(env, record);
    }


    /**
     * Returns 0 until pack() has run or bytes were given to the constructor.
     */
    @Override
    public int size() {
        return (mBytes == null) ? 0 : mBytes.length;
    }
}
