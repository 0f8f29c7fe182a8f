/*
 * Holds string constants for the application container's preferences: key names, the names of the
 * preset and instance sub-nodes, and one default value.
 */
package de.renmevio.nyssr.app;

/**
 * The keys and other preference values used by the application container.
 */
public class CPreferenceKeys {

    public static final String CONFIG_NODE_NAME                 = "application";

    /**
     * The only key built from CONFIG_NODE_NAME, which makes it "application.id"; the other keys
     * are plain names without that prefix.
     */
    public static final String KEY_APPLICATION_ID               = CONFIG_NODE_NAME + "." + "id";
    public static final String KEY_AUTO_START_SECONDS_AFTER_NODE= "auto_start.seconds.after.node";
    public static final String KEY_TARGET_THAT_STARTED_THIS_APP = "owner.address";
    public static final String KEY_REMOTE_SKIN_NODE_ADDRESS     = "remoteskin.address";
    public static final String KEY_NAMESPACE_ID                 = "app.nid";
    public static final String KEY_MANDATORY_RIGHT              = "mandatoryRight";

    public static final String SUB_NODE_PRESET                  = "preset";
    public static final String SUB_NODE_INSTANCE                = "instance";

    public static final String KEY_MAX_SAVED_STOPPED_INSTANCES          = "maxSavedStoppedInstances";
    /**
     * Kept as the String "50", so a caller must parse it to use it as a number.
     */
    public static final String DEFAULT_MAX_SAVED_STOPPED_INSTANCES     = "50";

}
