package de.renmevio.nyssr.session;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CPreferenceKeys {
    private CPreferenceKeys() { /* just to make sure someone doesn't instantiate this class */ }

    public static final String CONFIG_NODE_NAME = "session";

    // This key is looked up under the "session" config node.
    public static final String KEY_SESSION_AES_STORAGE = "key.aes.storage";
}
