/*
 * Stages of the node client that drive the connect dialog's controls.
 */
package de.renmevio.nyssr.impl.client.node.ui;

public enum EStatus {
    NOTHING,
    CONNECTING,
    CONNECTED,

    LOGIN_PENDING,

    LOGIN,
    LOGGED_IN,

    DISCONNECTING,
    LOGIN_ERROR,
    GET_APPS,
}
