package de.renmevio.nyssr.kernel.configuration;

/** Names of configuration properties with the environment variable prefix. */
public enum EConfigProperties
{
    /**
     * Every name must start with CConstants.PREFIX_ENVIRONMENT_VARS, which is NY_.
     */
    NY_NODE_ID,
    NY_SEGMENT_ID,
    NY_CONFIG_DIR,
    NY_LOG_DIR,
    NY_STORAGE_DIR,
    NY_PLUGIN_DIR,
    NY_LICENSE,
    NY_TYPE_OF_NODE,
    NY_PREFERENCE_TCP
}
