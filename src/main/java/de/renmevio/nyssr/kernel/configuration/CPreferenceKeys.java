package de.renmevio.nyssr.kernel.configuration;

/**
 * Key names and defaults for kernel preferences, never instantiated. KEY_NODE_ID has the same text
 * as CCommandLineArgumentKeys.KEY_NODE_ID.
 */
public final class CPreferenceKeys
{
    /**
     * Key for main preference root.<br>
     */
    public static final String KERNEL_CONFIGURATION = "kernel.configuration";

    /**
     * Key for node id.<br>
     */
    public static final String KEY_NODE_ID = "node.id";

    /**
     * Key for base dir.<br>
     */
    public static final String KEY_BASE_DIR = "base.dir";

    /**
     * Key for log dir.<br>
     */
    public static final String KEY_LOG_DIR = "log.dir";
    /**
     * Default for KEY_LOG_DIR, a bare relative directory name.
     */
    public static final String DEFAULT_LOG_DIR = "log";

    /**
     * Key for segment id.<br>
     */
    public static final String KEY_SEGMENT_ID = "segment.id";

    /**
     * Key for config name.<br>
     */
    public static final String KEY_CONFIGURATION_NAME = "config.name";

    /**
     * A description of the node.<br>
     */
    public static final String KEY_DESCRIPTION = "node.description";

    /**
     * Key for vendor name.<br>
     */
    public static final String KEY_VENDOR = "vendor";

    /**
     * Key for license id.<br>
     */
    public static final String KEY_LICENSE = "license";

    /**
     * Key for type of node, see ETypeOfNode.<br>
     */
    public static final String KEY_TYPE_OF_NODE = "type.of.node";

    /**
     * Key for main module config dir.<br>
     */
    public static final String KEY_CONFIG_DIR = "config.dir";
    /**
     * Default for KEY_CONFIG_DIR, also a bare relative directory name.
     */
    public static final String DEFAULT_MODULE_CONFIG_DIR = "config";

    /**
     * Defines that directory managed with key 'storage.dir' is not required.<br>
     */
    public static final String KEY_NO_STORAGE_DIR = "no.storage.dir";
    /**
     * The directory that KEY_NO_STORAGE_DIR can declare as not required. DEFAULT_STORAGE_DIR is
     * its default.
     */
    public static final String KEY_STORAGE_DIR = "storage.dir";
    public static final String DEFAULT_STORAGE_DIR = "storage";

    /**
     * Dump the properties.<br>
     */
    public static final String KEY_DUMP_PROPERTIES = "dump.properties";

    /**
     * Whether preferences were imported.<br>
     */
    public static final String KEY_PREFERENCES_IMPORTED = "preferences.imported";

    /**
     * Key for preference import via tcp.<br>
     */
    public static final String KEY_PREFERENCE_TCP = "preference.tcp";

    /**
     * Specify node(s) inside Preferences.<br>
     */
    public static final String KEY_PREFERENCE_NODE_PATH = "preference.node.name";

    /**
     * Clear the given preference node first.<br>
     */
    public static final String KEY_CLEAR_PREFERENCE_NODE_FIRST = "preference.node.clear.first";

    public static final String KEY_OVERWRITE_EXISTING_PREFERENCE_KEY = "preference.key.overwrite.existing";


    /** Default name for plugin dir. */
    public static final String DEFAULT_PLUGIN_DIR = "plugins";
    /** Path to plugins directory. */
    public static final String KEY_PLUGIN_DIR = "plugin.dir";

    /**
     * The value counts minutes, not seconds or milliseconds.
     */
    public static final String KEY_SESSION_TIMEOUT_IN_MINUTES = "timeout.in.minutes";
    /**
     * 30 minutes is 1800 seconds or 1,800,000 ms when converted.
     */
    public static final int DEFAULT_SESSION_TIMEOUT_IN_MINUTES = 30;

    private CPreferenceKeys()
    {

    }
}
