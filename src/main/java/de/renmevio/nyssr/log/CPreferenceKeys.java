/*
 * Holds the configuration node name and the keys under which logging settings are read.
 */
package de.renmevio.nyssr.log;

public class CPreferenceKeys {

    private CPreferenceKeys() {
    }

    public static final String CONFIG_NODE_NAME = "logging";

    public static final String SUB_NODE_WRITER = "writer";

    /**
     * This becomes writer.class.name, and the formatter key becomes formatter.class.name.
     */
    public static final String KEY_WRITER_CLASS_NAME = SUB_NODE_WRITER + ".class.name";
    public static final String KEY_FORMATTER_CLASS_NAME = "formatter" + ".class.name";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_FILE_PATH = "file.path";
    public static final String KEY_FILE_APPEND = "file.append";
}
