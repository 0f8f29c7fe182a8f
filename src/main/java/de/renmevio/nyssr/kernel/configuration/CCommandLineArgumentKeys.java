package de.renmevio.nyssr.kernel.configuration;

/**
 * Constants only. KEY_NODE_ID has the same text as CPreferenceKeys.KEY_NODE_ID.
 */
public class CCommandLineArgumentKeys
{
    /**
     * Key for node id.<br>
     */
    public static final String KEY_NODE_ID = "node.id";

    /**
     * Key for the import of key-value pairs into the preferences.<br>
     */
    public static final String KEY_PREFERENCE_IMPORT = "preference.import";

    private CCommandLineArgumentKeys()
    {

    }
}
