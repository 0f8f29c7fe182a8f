/*
 * Holds string constants used as keys and names for plugin configuration.
 */
package de.renmevio.nyssr.plugin;

public final class CPreferenceKeys {
    public static final String CONFIG_NODE_NAME = "plugin.manager"; //$NON-NLS-1$

    /**
     * Built from the parent node name, which gives "plugin.manager/plugins".
     */
    public static final String CONFIG_SUB_NODE_NAME = CONFIG_NODE_NAME
            + "/plugins"; //$NON-NLS-1$

    public final static String KEY_PLUGINS_TO_LOAD = "pluginsToLoad"; //$NON-NLS-1$

    public final static String PLUGIN_ENTRY_BASE_NAME = "plugin"; //$NON-NLS-1$

    public final static String PLUGIN_SECTION = "nyssr.net"; //$NON-NLS-1$

    public final static String PLUGIN_KEY = "PlugIn-Class"; //$NON-NLS-1$

    /**
     * The private constructor means the class is used only through its constants.
     */
    private CPreferenceKeys() {
    }

}
