package de.renmevio.nyssr.network;

/**
 * Holds network defaults; START_PACKET_BUILDER_SEQUENCE has the same value, "M", as
 * CPreferenceKeys.DEFAULT_PACKET_BUILDER_SEQUENCE.
 */
public class CNetworkConstants {

    /** The default / standard start sequence. */
    public static final String START_PACKET_BUILDER_SEQUENCE = "M";

    /** The default / standard Dijkstra costs value. */
    public static final int DEFAULT_DIJKSTRA_COSTS = 1;

    /** Private constructor, a <code>CNetworkConstants</code> must not be
     * instantiated. */
    private CNetworkConstants() {
        // do nothing
    }

}
