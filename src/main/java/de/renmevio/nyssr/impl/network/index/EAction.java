/*
 * Kinds of listener request that are queued for the network index and sent to it.
 */
package de.renmevio.nyssr.impl.network.index;

public enum EAction {
    ADD,
    REMOVE,
    REMOVE_ALL;
}
