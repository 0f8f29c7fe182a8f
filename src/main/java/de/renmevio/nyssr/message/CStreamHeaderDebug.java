/*
 * Packs and unpacks the diagnostic fields of a CEnvelope: the envelope id and four timestamps for
 * send, send back, deliver and deliver answer. The short id is written first, then the four
 * instants in that fixed order, and unpack reads them back in the same order into the owner. Both
 * directions run inside a CResourceHandler. Failures reported by its run method are logged there
 * and not rethrown, unlike the basic envelope header, which throws.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.files.CResourceHandler;
import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;
import de.renmevio.nyssr.util.time.CUtilInstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.time.Instant;

final class CStreamHeaderDebug extends CBasicStreamHeader<CEnvelope> {

    /**
     * Constructor only for {@link CEnvelope}.
     * @param aOwner the CEnvelope that will receive the unpacked data.
     */
    CStreamHeaderDebug(final CEnvelope aOwner) {
        super(2, aOwner, null);
    }

    /**
     * Constructor only for {@link CEnvelope}.
     * @param aOwner the CEnvelope that will receive the unpacked data.
     * @param aBytes the bytes read from the stream.
     */
    CStreamHeaderDebug(final CEnvelope aOwner, final byte[] aBytes) {
        super(2, aOwner, aBytes);
    }

    @Override
    public void pack()  {
        // Packing is done once; existing packed bytes are kept as they are.
        if ( getPackedData() != null ) return ;

        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bStream);
                registerResource(dos);

                // The write order here (id, send, send back, deliver, deliver answer) must match
                // the read order in unpack.
                CEnvelope env = CStreamHeaderDebug.this.getOwner();
                short envId = env.getEnvId();
                dos.writeShort(envId);

                Instant timeSend = env.getTimeSend();
                CUtilInstant.toStream(dos, timeSend);

                Instant timeSendBack = env.getTimeSendBack();
                CUtilInstant.toStream(dos, timeSendBack);

                Instant timeDeliver= env.getTimeDeliver();
                CUtilInstant.toStream(dos, timeDeliver);

                Instant timeDeliverAnswer= env.getTimeDeliverAnswer();
                CUtilInstant.toStream(dos, timeDeliverAnswer);

                dos.close();
                return  bStream.toByteArray();
            }
        };

        // An error is only logged; the handler's result is still stored as the packed bytes
        // afterwards.
        CResult error = handler.run();
        if ( error != null ) handler.log();

        byte[] result = handler.getResult();
        setPackedHeaderBytes(result);
    }

    @Override
    public void unpack() {
        final byte[] packedData = getPackedData();
        // Without packed bytes the envelope keeps its current diagnostic values.
        if ( packedData == null ) return ;

        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                ByteArrayInputStream bStream = new ByteArrayInputStream(packedData);
                DataInputStream dis = new DataInputStream(bStream);
                registerResource(dis);

                CEnvelope env = CStreamHeaderDebug.this.getOwner();
                short envId = dis.readShort();
                env.setEnvId(envId);

                Instant timeSend = CUtilInstant.fromStream(dis);
                env.setTimeSend(timeSend);

                Instant timeSendBack = CUtilInstant.fromStream(dis);
                env.setTimeSendBack(timeSendBack);

                Instant timeDeliver= CUtilInstant.fromStream(dis);
                env.setTimeDeliver(timeDeliver);

                Instant timeDeliverAnswer= CUtilInstant.fromStream(dis);
                env.setTimeDeliverAnswer(timeDeliverAnswer);

                // Nothing to return, because the decoded values have already been written into the
                // owner envelope.
                return null;
            }
        };

        // A failed decode is logged only, so the envelope may keep whatever fields were set before
        // the failure.
        CResult error = handler.run();
        if ( error != null ) handler.log();
    }
}
