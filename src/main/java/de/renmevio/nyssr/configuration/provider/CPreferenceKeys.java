package de.renmevio.nyssr.configuration.provider;

/**
 * Key definitions for user preferences
 */
public class CPreferenceKeys {
    /**
     * Configuration node name
     */
    public static final String CONFIG_NODE_NAME = "network/configuration.provider";

    /**
     * Size of input buffer
     */
    public static final String KEY_INPUT_BUFFER_SIZE = "connection.input.buffer.size";
    /**
     * Server port
     */
    public static final String KEY_SERVER_PORT = "server.port";

    /**
     * This class holds key names only, and the private constructor keeps it from being
     * instantiated.
     */
    private CPreferenceKeys() {
        // empty
    }
}
