/*
 * Names for a session preference node and its keys for public and private key algorithms and key
 * data.
 */
package de.renmevio.nyssr.configuration;

public class CPreferenceKeys {

    public static final String NODE_SESSION = "session";

    public static final String KEY_SESSION_PUBLIC_KEY_ALGORITHM = "public.key.algorithm";

    public static final String KEY_SESSION_PUBLIC_KEY_DATA = "public.key.data";

    public static final String KEY_SESSION_PRIVATE_KEY_ALGORITHM = "private.key.algorithm";

    public static final String KEY_SESSION_PRIVATE_KEY_DATA = "private.key.data";

    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private CPreferenceKeys() {}
}
