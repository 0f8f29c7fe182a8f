package de.renmevio.nyssr.network;

/**
 * Marker interface.
 */
public interface INetworkReady {
}
