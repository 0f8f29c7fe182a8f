package de.renmevio.nyssr.file.store.api;

/**
 * Preferences
 *
 */
public class CPreferenceKeys {

    /**
     * Micro service name.
     */
    public static final String CONFIG_NODE_NAME = "fileStore";

    /**
     * Unique micro service instance id
     */
    public static final String KEY_MICRO_SERVICE_INSTANCE_ID = "microservice.instance.id";

    /**
     * File store path prefix
     */
    public static final String KEY_PATH = "path";

    /**
     * The Chunk size when copying memory.
     */
    public static final String KEY_CHUNK_SIZE = "chunk_size";

    /**
     * The default file store base path.
     */
    public static final String DEFAULT_BASE_DIR = "FileStore";

    /**
     * The default chunk size when copying memory.
     */
    public static final int DEFAULT_CHUNK_SIZE = 10_000;

    /**
     * Private constructor, because this class only holds preference key names and their defaults
     * and is never instantiated.
     */
    private CPreferenceKeys() {

    }
}
