package de.renmevio.nyssr.impl.microservice.collector.target;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Sending side of the collector target, which hands itself to the private registry collector on
 * start. Both sendToRegistry overloads send requests, one to a single registry target and one to
 * the system namespace of another node. sendNotification sends notifications.
 */
public interface IMicroServiceCollectorTarget {
    /**
     * Send a record as a request to a micro service registry
     * @param aAddressOfMicroServiceRegistry {@link CTargetAddress} of the micro service registry
     * @param aRecord {@link CRecord} to be send to the registry
     * @throws CException if the message could not be sent
     */
    public void sendToRegistry(@NotNull CTargetAddress aAddressOfMicroServiceRegistry, @NotNull CRecord aRecord) throws CException;

    /**
     * Send a record as a request to the system namespace of another node
     * @param aNodeAddressOfOtherSegment {@link CNodeAddress} of the receiving node
     * @param aRecord {@link CRecord} to be send to the registry
     * @throws CException if the message could not be sent
     */
    public void sendToRegistry(@NotNull CNodeAddress aNodeAddressOfOtherSegment, @NotNull CRecord aRecord) throws CException;

    /**
     * Send a record as a notification.
     * @param aEnvelope envelope to send the record with.
     * @param aRecord to be send.
     * @throws CException if the message could not be sent
     */
    public void sendNotification(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException;
}
