package de.renmevio.nyssr.configuration.provider;

/**
 * Constants settings
 */
public class CConstants {
    /**
     * Modul name
     */
    public static final String MODULE_NAME = "ConfigurationProvider";

    /**
     * Default size of input buffer: 2100 characters
     */
    public static final int DEFAULT_INPUT_BUFFER_SIZE = 2100;
    /**
     * Default server port: 28346
     */
    public static final int DEFAULT_SERVER_PORT = 28346;

    /**
     * This class holds constants only, and the private constructor keeps it from being
     * instantiated.
     */
    private CConstants() {
        // empty
    }
}
