/*
 * Immutable ping packet that holds whether it is an answer and its send time, plus the wire bytes
 * that pack produces. Until pack has run, getPayload returns null.
 */
package de.renmevio.nyssr.impl.network.packet.factory.ping;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.packets.CPacketConstants;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.result.CResultCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CPacketPing implements IPacket {

    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketPing.class);

    /**
     * False for a request, true for an answer that echoes a request's time.
     */
    private final boolean mIsAnswer;

    /**
     * Requests built by the factory carry System.nanoTime here, which measures elapsed time
     * between readings, not wall-clock time.
     */
    private final long mTimeSend;

    private byte[] mPayload;

    CPacketPing(final boolean aIsAnswer, final long aTimeSend) {
        mIsAnswer = aIsAnswer;
        mTimeSend = aTimeSend;
    }

    @Override
    public byte[] getPayload() {
        return mPayload;
    }

    public long getTimeSend() {
        return mTimeSend;
    }

    @Override
    public EPacketType getType() {
        return EPacketType.PING;
    }

    public boolean isAnswer() {
        return mIsAnswer;
    }

    @Override
    public void pack() throws CException {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             DataOutputStream dataOut = new DataOutputStream(byteOut)) {

            // Layout: the packet header constant, then the type value, then the answer flag as one
            // byte and the time as an eight-byte big-endian long. The last two are what
            // CPacketFactoryPing.fromStream reads back.
            dataOut.write(CPacketConstants.PACKET_HEADER);
            dataOut.write(getType().getValue());
            dataOut.writeBoolean(mIsAnswer);
            dataOut.writeLong(mTimeSend);

            // Flush so that every written byte is in byteOut before it is copied.
            dataOut.flush();

            mPayload = byteOut.toByteArray();
        } catch (IOException e) {
            // Errors are logged with the packet's state and rethrown as a CException that carries
            // the message. mPayload keeps its previous value.
            LOG.error(e, "Error on finishing packing: {}", toString());
            throw new CException(CResultCode.EXCEPTION).append(e.getMessage());
        }
    }
}
