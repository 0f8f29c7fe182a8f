/*
 * Holds one constant key string; the private constructor blocks instantiation from outside the
 * class.
 */
package de.renmevio.nyssr.remoteskin.client;

public class CServicePropertyKeys {
    private CServicePropertyKeys() {
    }

    public static final String KEY_ID = "remoteskin.context.id";
}
