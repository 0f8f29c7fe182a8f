/*
 * Converts the core fields of a CEnvelope to a compact byte form and back. pack reads the owner
 * envelope and derives a 16-bit flag field from it. It then writes a version byte, the flags, the
 * sender, the receivers and only those optional fields whose flag is set, ending with the instance
 * id. unpack reads a version byte and decodes further only for version 0, reading in the same
 * order and using the flags to decide which optional fields follow. Because both sides depend on
 * the same bit positions and field order, any change must be made to both methods together.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.UUID;

final class CStreamHeaderBasicEnvelope extends CBasicStreamHeader<CEnvelope> {

    /**
     * 16 flag bits are streamed as exactly 2 bytes with no length prefix, and bits 0 to 12 are
     * used. Moving a bit breaks reading of bytes packed with the old layout.
     */
    private static final int    BIT_FIELD_BITS                 = 16; // bits
    private static final int    BIT_FIELD_BYTES                =  2; // bytes
    private static final byte   KNOWN_VERSION_0                =  0;
    private static final int    BIT_IS_ANSWER                  =  0; // bit 0
    private static final int    BIT_LOG_ENABLED                =  1; // bit 1
    private static final int    BIT_ONLY_LOCAL                 =  2; // bit 2
    private static final int    BIT_RESULT_CODE                =  3; // bit 3
    private static final int    BIT_RESULT_TEXT                =  4; // bit 4
    private static final int    BIT_HANDLED                    =  5; // bit 5
    private static final int    BIT_TRANSACTION_ID             =  6; // bit 6
    private static final int    BIT_WANT_ANSWER                =  7; // bit 7
    private static final int    BIT_HAS_PACKET_BUILDER_SEQUENCE =  8; // bit 8
    private static final int    BIT_IS_SERVICE_MESSAGE          =  9; // bit 9
    private static final int    BIT_ROUTING_HINT               = 10; // bit 10
    private static final int    BIT_MICROSERVICE_ID            = 11; // bit 11
    private static final int    BIT_SESSION_TOKEN              = 12; // bit 12

    /**
     * Modulus and offset for the instance id, which is always streamed as a value below one
     * billion.
     */
    private static final int    BILLION = 1000 * 1000 * 1000;

    private final ILogger LOG = CLoggerFactory.getLogger(CStreamHeaderBasicEnvelope.class);

    /**
     * Constructor only for {@link CEnvelope}.
     * @param aOwner the CEnvelope that will receive the unpacked data.
     */
    CStreamHeaderBasicEnvelope(final CEnvelope aOwner) {
        super(1, aOwner, null);
    }

    /**
     * Constructor for data read from a stream.
     * @param aOwner the CEnvelope that will receive the unpacked data.
     * @param aBytes the bytes read from the stream.
     */
    CStreamHeaderBasicEnvelope(final CEnvelope aOwner, final byte[] aBytes) {
        super(1, aOwner, aBytes);
    }

    @Override
    public void pack() {
        // Packing is done once: if packed bytes already exist, they are kept and any later
        // envelope changes are not written.
        if (getPackedData() != null) return ;

        try ( ByteArrayOutputStream bos = new ByteArrayOutputStream()
            ; DataOutputStream      dos = new DataOutputStream( bos ) )
        {
            CEnvelope env             = getOwner();
            String packetBuilderSequence = env.getPacketBuilderSequence();
            byte version    = env.getVersion();
            CTargetAddress    sender     = env.getSender();
            Stack<CTargetAddress> receivers = env.getReceivers();
            int               resultCode = env.getResultCode();
            String            resultText = env.getResultText();
            UUID              transactionId = env.getTransactionId();
            CRoutingHint      routingHint = env.getRoutingHint();
            IId microServiceId = env.getMicroServiceId();
            byte[]            sessionToken = env.getSessionToken();

            // All flags are computed before anything is written, and the same flags then decide
            // which optional fields follow. This keeps the bytes in line with what unpack expects.
            CBitField bf = new CBitField(BIT_FIELD_BITS);
            bf.set(BIT_IS_ANSWER,       env.isAnswer() );
            bf.set( BIT_LOG_ENABLED,     env.isLogEnabled() );
            bf.set( BIT_ONLY_LOCAL,      env.isOnlyLocal() );
            bf.set( BIT_HANDLED,         env.hasBeenHandled() );
            // A result code of 0 counts as absent and is not written; unpack restores 0 when the
            // bit is clear.
            bf.set( BIT_RESULT_CODE,     resultCode != 0 );
            // The result text must not be null here. Empty text is omitted and comes back as ""
            // after unpack.
            bf.set( BIT_RESULT_TEXT,     ! resultText.isEmpty() );
            bf.set( BIT_TRANSACTION_ID, transactionId != null);
            bf.set( BIT_WANT_ANSWER,    env.wantAnswer() );
            bf.set( BIT_IS_SERVICE_MESSAGE,  env.isNanoServiceMessage() );
            bf.set( BIT_HAS_PACKET_BUILDER_SEQUENCE, ! CUtilString.isEmpty(packetBuilderSequence) );
            bf.set( BIT_ROUTING_HINT,   routingHint != null );
            bf.set( BIT_MICROSERVICE_ID, CIdFactory.isValid(microServiceId) );
            bf.set( BIT_SESSION_TOKEN,   sessionToken != null );

            // 1) Version
            dos.writeByte(version);

            // 2) bit field
            bf.toStreamWithoutLength(dos );

            // 3) sender target address
            CTargetAddress.toStream(dos, sender);

            // 4) receivers
            CPositiveInteger.toStream(dos, receivers.size());
            // Stack iterates from bottom to top. unpack pushes the receivers in that same order,
            // which rebuilds the stack with the same top element.
            for ( CTargetAddress receiver : receivers ) {
                CTargetAddress.toStream(dos,receiver);
            }

            // 5) Result Code [bit 3]
            if ( bf.get( BIT_RESULT_CODE ) ) {
                CPositiveInteger.toStream(dos, resultCode );
            }

            // 6) Result Text [bit 4]
            if ( bf.get( BIT_RESULT_TEXT ) ) {
                CUtilString.toStream(dos, resultText);
            }

            // 7) Transaction ID
            if ( bf.get( BIT_TRANSACTION_ID) ) {
                CUtilUuid.toStream(dos, transactionId);
            }

            // 8) Packet Builder Sequence
            if ( bf.get( BIT_HAS_PACKET_BUILDER_SEQUENCE ) ) {
                CUtilString.toStream( dos, packetBuilderSequence );
            }

            // 9) Routing Hint
            if ( routingHint != null ) {
                // A routing hint is written exactly when bit 10 was set from the same non-null
                // check.
                routingHint.toStream(dos);
            }

            // 10) MicroService ID
            if ( bf.get( BIT_MICROSERVICE_ID) && (microServiceId != null ) ) {
                microServiceId.toStream(dos);
            }

            // 11) Session Token
            if ( bf.get( BIT_SESSION_TOKEN) ) {
                CUtilByteArray.toStream(dos, sessionToken );
            }

            // 12) Instance ID
            int instanceId = env.getInstanceId() % BILLION;
            // The instance id is reduced modulo one billion before writing, and unpack adds one
            // billion. For example, 2,000,000,007 is written as 7 and read back as 1,000,000,007,
            // and 42 comes back as 1,000,000,042.
            dos.writeInt( instanceId );

            // finish
            dos.close();
            byte[] result = bos.toByteArray();
            // Once the bytes are stored, later pack calls return early.
            setPackedHeaderBytes(result);
        } catch (IOException aE) {
            LOG.error(aE, "Error writing CEnvelope to Stream.");
            // IO failures are logged and then rethrown unchecked, so pack never returns without
            // having stored bytes.
            throw new RuntimeException(aE);
        }
    }

    @Override
    public void unpack() {
        final byte[] packedData = getPackedData();
        // Without packed bytes there is nothing to decode, and the envelope is left unchanged.
        if (packedData == null) return ;

        // For any version other than 0, nothing after the version byte is read and the envelope
        // keeps its current values.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(packedData)
            ; DataInputStream      dis = new DataInputStream( bis ) )
        {

            // 0) env
            CEnvelope env = getOwner();

            // 1) Version
            byte version = dis.readByte();

            // 2) do the unpacking based on the version.
            if ( version == KNOWN_VERSION_0 ) {
                // 3) bit field
                CBitField bf = new CBitField(BIT_FIELD_BITS);
                // Reads exactly the 2 bytes that toStreamWithoutLength wrote.
                bf.fromStream(dis, BIT_FIELD_BYTES);

                // 4) set those flags in the envelope
                // Request or Answer
                env.setIsAnswer( bf.get( BIT_IS_ANSWER ) );
                // These flags are applied in only one direction. A clear log bit switches logging
                // off, and the only-local, handled and service bits switch their flag on.
                // Otherwise the envelope's prior value stands, whereas isAnswer and wantAnswer are
                // always overwritten.
                if ( !bf.get( BIT_LOG_ENABLED) ) env.setLogEnabled( false );
                if ( bf.get( BIT_ONLY_LOCAL ) )  env.setOnlyLocal( true );
                if ( bf.get(BIT_HANDLED))  env.setHandled( true );

                // 5) want answer
                env.setWantAnswer( bf.get( BIT_WANT_ANSWER) );
                if ( bf.get(BIT_IS_SERVICE_MESSAGE) ) env.setIsNanoServiceMessage( true );

                // 5) sender target address
                CTargetAddress sender = CTargetAddress.fromStream(dis);
                // The sender and receivers are always present and come before every optional
                // field, matching the pack order.
                env.setSender(sender);

                // 6) receivers
                int amountOfReceivers = CPositiveInteger.fromStream(dis);
                for (int i = 0; i < amountOfReceivers; i++) {
                    CTargetAddress receiver = CTargetAddress.fromStream(dis);
                    // Receivers are pushed onto the envelope's existing stack, so any receivers it
                    // already holds stay beneath the decoded ones.
                    env.getReceivers().push( receiver );
                }

                // 7) Result Code [bit 3]
                int resultCode;
                if ( bf.get( BIT_RESULT_CODE ) ) {
                    resultCode = CPositiveInteger.fromStream(dis);
                } else {
                    resultCode = 0;
                }

                // 8) Result Text [bit 4]
                String resultText;
                if ( bf.get(BIT_RESULT_TEXT) ) {
                    resultText = CUtilString.fromStream(dis);
                } else {
                    resultText = "";
                }
                // The code and text are applied together, with the defaults 0 and "" filled in for
                // fields that were absent.
                env.setResult(resultCode, resultText);

                // 9) Transaction ID
                if ( bf.get(BIT_TRANSACTION_ID) ) {
                    UUID transactionId = CUtilUuid.fromStream(dis);
                    env.setTransactionId( transactionId );
                }

                // 10) packet builder sequence
                if ( bf.get(BIT_HAS_PACKET_BUILDER_SEQUENCE) ) {
                    String packetBuilderSequence = CUtilString.fromStream(dis);
                    env.setPacketBuilderSequence( packetBuilderSequence );
                }

                // 11) Routing Hint
                if ( bf.get(BIT_ROUTING_HINT) ) {
                    // CRoutingHint.fromStream can return null, and that null is what gets set on
                    // the envelope.
                    CRoutingHint hint = CRoutingHint.fromStream( dis );
                    env.setRoutingHint( hint );
                }

                // 12) MicroService ID
                if ( bf.get( BIT_MICROSERVICE_ID ) ) {
                    IId microServiceId = CIdFactory.fromStream(dis, false);
                    env.setMicroServiceId( microServiceId );
                }

                // 13) Session Token
                if ( bf.get( BIT_SESSION_TOKEN ) ) {
                    byte[] sessionToken = CUtilByteArray.fromStream(dis);
                    env.setSessionToken( sessionToken );
                }

                // 14) Instance ID
                int instanceId = dis.readInt();
                // Adds back the offset removed by the modulo in pack.
                instanceId += BILLION;
                env.setInstanceId(instanceId);
            }

        } catch (IOException aE) {
            // Decode errors are logged and rethrown unchecked, as in pack.
            LOG.error(aE, "Error reading CEnvelope from Stream.");
            throw new RuntimeException(aE);
        }

    }

}
