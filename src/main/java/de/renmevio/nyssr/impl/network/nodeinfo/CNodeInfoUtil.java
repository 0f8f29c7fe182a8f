/*
 * Helpers that work on a CNodeInfoDto passed in by the caller: they turn it into a node-info
 * record, stamp when a node record was requested, create and cache its session key, and hand over
 * its pending messages. All state is kept on that DTO.
 */
package de.renmevio.nyssr.impl.network.nodeinfo;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.nodes.CKeyHelper;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordDataNodeInfo;
import de.renmevio.nyssr.record.CRecord;

import java.util.Collections;
import java.util.List;

import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;

public class CNodeInfoUtil {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private CNodeInfoUtil() {
    }

    @NotNull
    public static CRecord createRecord(@NotNull CNodeInfoDto aDto) throws CException {
        CRecord record = CRecordDataNodeInfo.create();
        // The DTO copies its fields into the fresh record, and any CException from doing so
        // propagates to the caller.
        aDto.toRecord(record);
        return record;
    }

    /**
     * Only stamps the request time; nothing is sent from here.
     */
    public static void requestRecord(@NotNull CNodeInfoDto aDto) {
        aDto.setTimestampNodeRecordRequested(System.currentTimeMillis());
    }

    /**
     * The key is created lazily and then reused. If createSessionKey returns null, null is stored
     * and the next call tries again.
     */
    public static SecretKey getMySessionKey(@NotNull CNodeInfoDto aDto) {
        SecretKey mySessionKey = aDto.getMySessionKey();
        if (mySessionKey == null) {
            mySessionKey = CKeyHelper.createSessionKey();
            aDto.setMySessionKey(mySessionKey);
        }
        return mySessionKey;
    }

    @NotNull
    public static List<CMessage> fetchMessages(@NotNull CNodeInfoDto aDto) {
        List<CMessage> messages = aDto.getPendingMessages();
        if (messages == null) {
            // This list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        // Clearing the field hands the list to the caller, so a second call returns an empty list
        // until new messages are stored.
        aDto.setPendingMessages(null);
        return messages;
    }
}
