package de.renmevio.nyssr.network.connection.records;

/**
 * The types of connections.
 */
public enum EConnectionType {

    /** Unknown connection. */
    UNKNOWN,
    /**
     * The declared order fixes ordinal(); inserting or reordering constants changes it.
     */
    SERIAL,
    TCP,
    UDP,
    NNTP
}
