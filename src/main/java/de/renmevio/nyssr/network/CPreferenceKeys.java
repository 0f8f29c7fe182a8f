package de.renmevio.nyssr.network;

/** This class holds the available preference keys and their default
 * values. */
public class CPreferenceKeys {

    /**
     * Preference node name "network"; the costs settings use a separate node name,
     * CONFIG_NODE_COSTS.
     */
    public static final String CONFIG_NODE_NAME = "network";

    /** Config option that defines the start sequence for a single packet. */
    public static final String KEY_PACKET_BUILDER_SEQUENCE = "packet.builder.sequence";
    public static final String DEFAULT_PACKET_BUILDER_SEQUENCE = "M";

    /** Defines the protocol prefix for identifying a message protocol
     * message. */
    public static final String KEY_MESSAGE_PROTOCOL = "message.protocol";
    public static final String DEFAULT_MESSAGE_PROTOCOL = "MESSAGE";

    /** Defines whether node info is always requested. */
    public static final String KEY_ALWAYS_REQUEST_NODE_INFO = "network.always.request.node.info";
    /**
     * Defaults to false, as do the neighbor announcement and alternate client handling flags.
     */
    public static final boolean DEFAULT_ALWAYS_REQUEST_NODE_INFO = false;

    /** Defines whether a node neighbor announcement is used. */
    public static final String KEY_USE_NODE_NEIGHBOR_ANNOUNCEMENT = "network.node.neighbor.announcement";
    public static final boolean DEFAULT_USE_NODE_NEIGHBOR_ANNOUNCEMENT = false;

    /** The node name for accessing preferences of costs. */
    public static final String CONFIG_NODE_COSTS = "costs";

    /** A timeout in seconds, after that outdated connections will be
     * removed from the node costs. */
    public static final String KEY_REMOVE_CONNECTION_TIMEOUT_IN_SECONDS = "remove.connection.timeout.in.seconds";
    /**
     * Default 0 seconds. Unlike the timeout keys below, this key has no "network." prefix.
     */
    public static final long DEFAULT_REMOVE_CONNECTION_TIMEOUT_IN_SECONDS = 0;


    /**
     * The timeout interval in seconds that defines the time period when the
     * next broadcast of all costs data will be sent.
     */
    public static final String KEY_TIMEOUT_BROADCAST_COSTS_IN_SECONDS = "network.timout.broadcast.costs.in.seconds";
    /**
     * The timeout keys below are spelled "timout"; stored settings must use that exact text.
     * Default is 60 seconds.
     */
    public static final long DEFAULT_TIMEOUT_BROADCAST_COSTS_IN_SECONDS = 60;

    /**
     * The timeout interval in seconds for sending the local costs data.
     */
    public static final String KEY_TIMEOUT_SENDING_LOCAL_COSTS_IN_SECONDS = "network.timout.sending.local.costs.in.seconds";
    /**
     * Default 50 seconds, ten less than the 60 second full costs broadcast.
     */
    public static final long DEFAULT_TIMEOUT_SENDING_LOCAL_COSTS_IN_SECONDS = 50;

    /**
     * The timeout interval in seconds after that old costs values will be
     * removed.
     */
    public static final String KEY_TIMEOUT_REMOVE_OLD_COSTS_IN_SECONDS = "network.timout.remove.old.costs.in.seconds";
    /**
     * 60 * 60 = 3600 seconds, that is one hour.
     */
    public static final long DEFAULT_TIMEOUT_REMOVE_OLD_COSTS_IN_SECONDS = 60 * 60;

    /**
     * Enable the alternate handling of clients.
     */
    public static final String KEY_ENABLE_ALTERNATE_HANDLING_OF_CLIENTS = "network.routing.client.alternate";
    public static final boolean DEFAULT_ENABLE_ALTERNATE_HANDLING_OF_CLIENTS = false;

    /** Private constructor, a <code>CPreferenceKeys</code> must not be
     * instantiated. */
    private CPreferenceKeys() {
        // do nothing
    }

}
