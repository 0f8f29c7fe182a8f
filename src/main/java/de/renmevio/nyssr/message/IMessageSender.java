/*
 * Contract for sending messages from a node. Each send kind accepts either an envelope and record
 * pair or a complete CMessage, and all of them may throw CException. Because it extends ISendBack,
 * every sender can also send answers back. Implementers also report the node's own address, say
 * whether a given address is local, and supply a map from record ids to counts.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IMessageSender extends ISendBack {

    @NotNull
    CNodeAddress getNodeAddress();

    boolean      isLocal(@NotNull final CNodeAddress  aNodeAddress);

    void send(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException;

    void send(@NotNull final CMessage aMessage) throws CException;

    void sendNotification(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException;

    void sendNotification(@NotNull final CMessage aMessage) throws CException;

    void sendRequest(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException;

    void sendRequest(@NotNull final CMessage aMessage) throws CException;

    Map<IId, Integer> getRecordIdStatistic();
}
