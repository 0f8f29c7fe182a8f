package de.renmevio.nyssr.impl.util;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message layout: {"env": envelope fields, "rec": record}.
 */
public class CJsonMessageUtil {
    private static final String KEY_ENVELOPE = "env";
    private static final String KEY_RECORD = "rec";

private CJsonMessageUtil() {
}

    /**
     * JSON aus dem Envelope und dem Record.
     * Es wird kein TID Field gesetzt.
     *
     * @param aMessage       die Nachricht
     * @param aByteArrayStore byte Attachment Store
     * @return der zusammengesetzte JSON Knoten
     */
    @NotNull
    public static Object toJson(@NotNull CMessage aMessage, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        CJsonObject jo = new CJsonObject(true);

        CJsonObject envJo = new CJsonObject(true);

        CEnvelope env = aMessage.getEnvelope();
        // All three envelope groups share one object, so their keys must not collide.
        CJsonEnvelopeUtil.addressesToJson(env, envJo);
        CJsonEnvelopeUtil.otherToJson(env, envJo);
        CJsonEnvelopeUtil.debugToJson(env, envJo);

        jo.put(KEY_ENVELOPE, envJo);

        Object recordJo = CJsonRecordUtil.toJson(aMessage.getRecord(), aByteArrayStore);
        jo.put(KEY_RECORD, recordJo);

        return jo;
    }

    /**
     * Verteilt die Knoten vom JSON auf Envelope und Record und erstellt damit die Nachricht
     *
     * @param aValue         json knoten
     * @param aByteArrayStore byte Attachment Store
     * @return die Nachricht oder null falls im Tree Details gefehlt haben
     */
    @Nullable
    public static CMessage fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        if (aValue instanceof CJsonObject) {
            // Without a registered slot factory no record can be read, so null is returned.
            ISlotFactory slotFactory = CServiceRegistry.getInstance().getService(ISlotFactory.class);
            if (slotFactory != null) {
                CJsonObject jo = (CJsonObject) aValue;

                Object o = jo.getValue(KEY_ENVELOPE);
                if (o instanceof CJsonObject) {
                    CJsonObject envJo = (CJsonObject) o;
                    CEnvelope env = new CEnvelope();
                    // The same three groups are read back from the one object the writer filled.
                    CJsonEnvelopeUtil.fromJsonAddresses(envJo, env);
                    CJsonEnvelopeUtil.fromJsonOther(envJo, env);
                    CJsonEnvelopeUtil.fromJsonDebug(envJo, env);

                    // An envelope without a record object yields null, not a message with an empty
                    // record.
                    o = jo.getValue(KEY_RECORD);
                    if (o instanceof CJsonObject) {
                        CRecord record = CJsonRecordUtil.fromJson(o, aByteArrayStore, slotFactory);
                        if (record != null) {
                            return new CMessage(env, record);
                        }
                    }
                }
            }
        }

        return null;
    }
}
