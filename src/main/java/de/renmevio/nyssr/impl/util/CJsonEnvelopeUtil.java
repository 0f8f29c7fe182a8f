/*
 * Converts the fields of a CEnvelope to and from JSON in three groups: addresses and routing,
 * version and result state, and debug data such as instance id and timestamps. Each group has a
 * writer that fills a given CJsonObject, with an overload that creates the object, and a reader
 * that copies the keys back onto an existing envelope. Writers leave out fields at their default,
 * such as normal priority, false flags or unset times, and readers supply defaults for absent
 * keys. The three groups use distinct keys, so they can share one object, as the message converter
 * does.
 */
package de.renmevio.nyssr.impl.util;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CRoutingHint;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.time.CUtilInstant;

import java.time.Instant;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJsonEnvelopeUtil {
    public static final String KEY_PACKET_BUILDER_SEQUENCE = "packetBuilderSequence";
    public static final String KEY_SEQUENCE_NUMBER = "sequenceNumber";
    private static final String KEY_INSTANCE = "instance";
    private static final String KEY_LOG_ENABLED = "logEnabled";
    private static final String KEY_TIME_DELIVER = "timeDeliver";
    private static final String KEY_TIME_SEND = "timeSend";
    private static final String KEY_TIME_DELIVER_ANSWER = "timeDeliverAnswer";
    private static final String KEY_TIME_SEND_BACK = "timeSendBack";
    private static final String KEY_WANT_ANSWER = "wantAnswer";
    private static final String KEY_IS_ANSWER = "isAnswer";
    private static final String KEY_RESULT_TEXT = "resultText";
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_TRANSACTION_ID = "transactionId";
    private static final String KEY_VERSION = "version";
    private static final String KEY_IS_NANO_SERVICE_MESSAGE = "isNanoService";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_RECEIVER = "receiver";
    private static final String KEY_SENDER = "sender";
    private static final String KEY_ROUTING_HINT = "routingHint";
    /**
     * These two keys live inside the nested routing hint object, not on the envelope object
     * itself.
     */
    private static final String KEY_ROUTING_HINT_CLIENT_ADDRESS = "client";
    private static final String KEY_ROUTING_HINT_BRIDGE_NODE_ID = "bridge";

/**
 * No instances are made; every member is static.
 */
private CJsonEnvelopeUtil() {
}

    @Nullable
    public static Object toJson(@Nullable CEnvelope aEnvelope) {
        if (aEnvelope != null) {
            CJsonObject jo = new CJsonObject(true);

            addressesToJson(aEnvelope);
        }

        return null;
    }


    //
    // Addresses
    //

    @NotNull
    public static CJsonObject addressesToJson(@NotNull CEnvelope aEnvelope) {
        CJsonObject jo = new CJsonObject(true);
        // Delegates to the two-argument form, so both entry points write the same keys.
        addressesToJson(aEnvelope, jo);
        return jo;
    }

    public static void addressesToJson(@NotNull CEnvelope aEnvelope, @NotNull CJsonObject aJsonObject) {
        String packetBuilderSequence = aEnvelope.getPacketBuilderSequence();
        // An invalid sequence is left out, and on read an absent key gives null.
        if (CUtilString.isValid(packetBuilderSequence)) {
            aJsonObject.put(KEY_PACKET_BUILDER_SEQUENCE, packetBuilderSequence);
        }

        CTargetAddress sender = aEnvelope.getSender();
        // Sender and receiver are always written, so the envelope must hold both; a null address
        // throws NullPointerException here.
        aJsonObject.put(KEY_SENDER, sender.valueToString());

        CTargetAddress receiver = aEnvelope.getReceiver();
        aJsonObject.put(KEY_RECEIVER, receiver.valueToString());

        EPriority priority = aEnvelope.getPriority();
        // Only a non-default priority is stored, by enum name; on read an absent key falls back to
        // NORMAL through the default argument.
        if (priority != EPriority.NORMAL) {
            aJsonObject.put(KEY_PRIORITY, priority.name());
        }

        if (aEnvelope.isNanoServiceMessage()) {
            aJsonObject.put(KEY_IS_NANO_SERVICE_MESSAGE, true);
        }
        CRoutingHint routingHint = aEnvelope.getRoutingHint();
        if (routingHint != null) {
            // The hint becomes a nested object with both parts as strings; fromJsonAddresses
            // accepts it only if both parts parse back to valid values.
            CJsonObject routingHintJo = new CJsonObject(true);
            routingHintJo.put(KEY_ROUTING_HINT_CLIENT_ADDRESS, routingHint.getAddressOfUnknownNode().valueToString());
            routingHintJo.put(KEY_ROUTING_HINT_BRIDGE_NODE_ID, routingHint.getIdOfBridgeNode().valueToString());
            aJsonObject.put(KEY_ROUTING_HINT, routingHintJo);
        }
    }

    /**
     * Reads the keys written by addressesToJson onto an existing envelope; sequence, sender,
     * receiver and priority are set even when their key is absent, but the nano service flag and
     * the routing hint are not.
     */
    public static void fromJsonAddresses(@NotNull CJsonObject aJsonObject, @NotNull CEnvelope aEnvelope) {
        aEnvelope.setPacketBuilderSequence(CUtilJsonString.fromJson(aJsonObject, KEY_PACKET_BUILDER_SEQUENCE, null));

        aEnvelope.setSender(CTargetAddress.fromString(CUtilJsonString.fromJson(aJsonObject, KEY_SENDER, "")));
        aEnvelope.setReceiver(CTargetAddress.fromString(CUtilJsonString.fromJson(aJsonObject, KEY_RECEIVER, "")));

        aEnvelope.setPriority(CUtilEnum.fromString(EPriority.class, CUtilJsonString.fromJson(aJsonObject, KEY_PRIORITY, null), EPriority.NORMAL));

        boolean isServiceMessage = CUtilJsonBoolean.fromJson(aJsonObject, KEY_IS_NANO_SERVICE_MESSAGE, false);
        // Only a true flag is applied, so a false or absent flag keeps whatever value the envelope
        // already had.
        if (isServiceMessage) {
            aEnvelope.setIsNanoServiceMessage(true);
        }
        Object o = aJsonObject.getValue(KEY_ROUTING_HINT);
        // A missing hint, or one that is not a JSON object, is ignored and leaves the envelope's
        // hint untouched.
        if (o instanceof CJsonObject) {
            CJsonObject routingHintJo = (CJsonObject) o;
            String s = CUtilJsonString.fromJson(routingHintJo, KEY_ROUTING_HINT_CLIENT_ADDRESS, "");
            CNodeAddress client = CNodeAddress.fromString(s);
            s = CUtilJsonString.fromJson(routingHintJo, KEY_ROUTING_HINT_BRIDGE_NODE_ID, "");
            CNodeId bridge = CNodeId.fromObject(s);
            // If either part is invalid, the whole hint is dropped rather than set half-filled.
            if (client.isValid() && bridge.isValid()) {
                CRoutingHint routingHint = new CRoutingHint(client, bridge);
                aEnvelope.setRoutingHint(routingHint);
            }
        }
    }


    //
    // Other
    //

    @NotNull
    public static CJsonObject otherToJson(@NotNull CEnvelope aEnvelope) {
        CJsonObject jo = new CJsonObject(true);
        otherToJson(aEnvelope, jo);
        return jo;
    }

    public static void otherToJson(@NotNull CEnvelope aEnvelope, @NotNull CJsonObject aJsonObject) {
        // The byte version is widened to int for JSON, and fromJsonOther narrows it back with a
        // byte cast, so a stored 300 would read back as 44.
        aJsonObject.put(KEY_VERSION, (int) aEnvelope.getVersion());

        UUID transactionId = aEnvelope.getTransactionId();
        if (transactionId != null) {
            aJsonObject.put(KEY_TRANSACTION_ID, CUtilUuid.toString(transactionId));
        }

        int resultCode = aEnvelope.getResultCode();
        // Only codes other than SUCCESS are written; on read an absent key gives 0.
        if (resultCode != CResultCode.SUCCESS) {
            aJsonObject.put(KEY_RESULT_CODE, resultCode);
        }

        String resultText = aEnvelope.getResultText();
        // The text is written only when valid; on read an absent key gives an empty string.
        if (CUtilString.isValid(resultText)) {
            aJsonObject.put(KEY_RESULT_TEXT, resultText);
        }

        // Both answer flags appear only when true, and the reader defaults them to false, so false
        // values also survive a round trip.
        if (aEnvelope.isAnswer()) {
            aJsonObject.put(KEY_IS_ANSWER, true);
        }

        if (aEnvelope.wantAnswer()) {
            aJsonObject.put(KEY_WANT_ANSWER, true);
        }
    }

    /**
     * Unlike fromJsonAddresses, every field is set here even when its key is missing, so existing
     * envelope values are replaced by defaults: version 0, result code 0 with empty text, and both
     * flags false.
     */
    public static void fromJsonOther(@NotNull CJsonObject aRoot, @NotNull CEnvelope aEnvelope) {
        aEnvelope.setVersion((byte) CUtilJsonInteger.fromJson(aRoot, KEY_VERSION, 0));
        aEnvelope.setTransactionId(CUtilUuid.fromString(CUtilJsonString.fromJson(aRoot, KEY_TRANSACTION_ID, null)));
        int resultCode = CUtilJsonInteger.fromJson(aRoot, KEY_RESULT_CODE, 0);
        String resultText = CUtilJsonString.fromJson(aRoot, KEY_RESULT_TEXT, "");
        aEnvelope.setResult(resultCode, resultText);
        aEnvelope.setIsAnswer(CUtilJsonBoolean.fromJson(aRoot, KEY_IS_ANSWER, false));
        aEnvelope.setWantAnswer(CUtilJsonBoolean.fromJson(aRoot, KEY_WANT_ANSWER, false));
    }


    //
    // debug
    //

    @NotNull
    public static CJsonObject debugToJson(@NotNull CEnvelope aEnvelope) {
        CJsonObject jo = new CJsonObject(true);
        debugToJson(aEnvelope, jo);
        return jo;
    }

    public static void debugToJson(@NotNull CEnvelope aEnvelope, @NotNull CJsonObject aJsonObject) {
        // Only the last nine decimal digits of the instance id are written: 1_234_567_890 becomes
        // 234_567_890.
        aJsonObject.put(KEY_INSTANCE, aEnvelope.getInstanceId() % 1_000_000_000);

        if (aEnvelope.isLogEnabled()) {
            aJsonObject.put(KEY_LOG_ENABLED, true);
        }

        Instant timeDeliver = aEnvelope.getTimeDeliver();
        // Each of the four timestamps is written as an ISO string only when it is set.
        if (timeDeliver != null) {
            aJsonObject.put(KEY_TIME_DELIVER, CUtilInstant.valueToIsoString(timeDeliver));
        }

        Instant timeSend = aEnvelope.getTimeSend();
        if (timeSend != null) {
            aJsonObject.put(KEY_TIME_SEND, CUtilInstant.valueToIsoString(timeSend));
        }

        Instant timeDeliverAnswer = aEnvelope.getTimeDeliverAnswer();
        if (timeDeliverAnswer != null) {
            aJsonObject.put(KEY_TIME_DELIVER_ANSWER, CUtilInstant.valueToIsoString(timeDeliverAnswer));
        }

        Instant timeSendBack = aEnvelope.getTimeSendBack();
        if (timeSendBack != null) {
            aJsonObject.put(KEY_TIME_SEND_BACK, CUtilInstant.valueToIsoString(timeSendBack));
        }
    }

    public static void fromJsonDebug(@NotNull CJsonObject aRoot, @NotNull CEnvelope aEnvelope) {
        Object o;

        // The reader adds 1_000_000_000 back, so 234_567_890 becomes 1_234_567_890, an id of 42
        // comes back as 1_000_000_042, and an absent key gives exactly 1_000_000_000.
        aEnvelope.setInstanceId(CUtilJsonInteger.fromJson(aRoot, KEY_INSTANCE, 0) + 1_000_000_000);

        boolean logEnabled = CUtilJsonBoolean.fromJson(aRoot, KEY_LOG_ENABLED, false);
        // An absent or false flag switches logging off; a true flag switches it on.
        aEnvelope.setLogEnabled(logEnabled);

        o = aRoot.getValue(KEY_TIME_DELIVER);
        // A timestamp is applied only when its value is a string; a missing key or another JSON
        // type leaves the envelope's time as it was.
        if (o instanceof String) {
            aEnvelope.setTimeDeliver(CUtilInstant.fromIsoString((String) o));
        }

        o = aRoot.getValue(KEY_TIME_SEND);
        if (o instanceof String) {
            aEnvelope.setTimeSend(CUtilInstant.fromIsoString((String) o));
        }

        o = aRoot.getValue(KEY_TIME_DELIVER_ANSWER);
        if (o instanceof String) {
            aEnvelope.setTimeDeliverAnswer(CUtilInstant.fromIsoString((String) o));
        }

        o = aRoot.getValue(KEY_TIME_SEND_BACK);
        if (o instanceof String) {
            aEnvelope.setTimeSendBack(CUtilInstant.fromIsoString((String) o));
        }
    }
}
