package de.renmevio.nyssr.network.client.handling;

/**
 * Service to handle clients in an alternate way than ordinary routing.
 */
public interface IClientHandlingService {

    /**
     * Check if the alternate routing for clients is enabled.
     * @return <code>true</code> if the alternate routing is enabled, otherwise
     * <code>false</code>
     */
    boolean isAlternateRoutingEnabled();
}
