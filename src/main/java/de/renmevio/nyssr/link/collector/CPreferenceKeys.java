package de.renmevio.nyssr.link.collector;

/**
 * Preference keys of the link collector
 *
 */
public class CPreferenceKeys {

    /**
     * Holds only static key names, so instances are never created.
     */
    private CPreferenceKeys() {
    }

    public static final String CONFIG_NODE_NAME = "linkCollector";
    public static final String KEY_MICRO_SERVICE_INSTANCE_ID = "microservice.instance.id";

}
