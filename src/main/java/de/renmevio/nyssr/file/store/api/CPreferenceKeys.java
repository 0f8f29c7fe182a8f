package de.renmevio.nyssr.file.store.api;

/**
 * The preference keys used in this project
 */
public class CPreferenceKeys {

    /**
     * The node under which all these preference keys are hosted
     */
    public static final String CONFIG_NODE_NAME = "file.store";

    // The keys

    /**
     * The path into which the files are stored
     */
    public static final String  KEY_PATH         = "path";

    /**
     * The size of the chunks to send
     */
    public static final String  KEY_CHUNK_SIZE         = "chunk.size";

    /**
     * The default value used by {@link #KEY_PATH}
     */
    public static final String  DEFAULT_PATH   = "FileStore";

    /**
     * The default value used by {@link #KEY_CHUNK_SIZE}
     */
    public static final int     DEFAULT_CHUNK_SIZE   = 10000;

    /**
     * A private constructor
     */
    private CPreferenceKeys() {}
}
