package de.renmevio.nyssr.remoteskin.dialog.monitor;

/**
 * The preference keys.
 */
public class CPreferenceKeys {

    /** The name of the configuration node */
    public static final String CONFIG_NODE_NAME = "dialogMonitor";

    /** The micro-service instance id */
    public static final String KEY_MICRO_SERVICE_INSTANCE = "microservice.instance.id";

    /** Hidden constructor */
    private CPreferenceKeys() {
        // The private constructor keeps this key holder from being instantiated.
        super();
    }

}
