package de.renmevio.nyssr.gatekeeper;

/**
 * List the preference keys for the {@link IGateKeeper}.
 */
public class CPreferenceKeys {
    public static final String CONFIG_NODE_NAME = "network/gatekeeper";

    /**
     * Holds only constants, so the constructor is private and never called.
     */
    private CPreferenceKeys() {
    }
}
