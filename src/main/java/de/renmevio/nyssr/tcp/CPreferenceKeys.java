/*
 * Collects the string keys, node names and default values for the TCP settings as public
 * constants. The private constructor keeps the class from being instantiated, so the values are
 * only ever reached through the static fields.
 */
package de.renmevio.nyssr.tcp;

public class CPreferenceKeys
{
    public static final String CONFIG_NODE_NAME = "tcp";

    public static final String SUB_NODE_NAME_CLIENT = "client";
    public static final String SUB_NODE_NAME_SERVER = "server";

    public static final String KEY_ID = "id";
    public static final String KEY_ENABLED = "enabled";

    public static final String KEY_PORT = "port";

    /**
     * Keys under the tls prefix use dotted names. Only the three TLS keys and the input buffer
     * size key have a matching default constant; id, enabled, port, host, retry timeout,
     * fail-on-first-connect and want-retry-msg have none here.
     */
    public static final String KEY_TLS_ENABLED = "tls.enabled";
    public static final boolean DEFAULT_TLS_ENABLED = false;

    public static final String KEY_TLS_PROTOCOLS = "tls.protocols";
    public static final String DEFAULT_TLS_PROTOCOLS = "TLSv1.3";

    public static final String KEY_TLS_CIPHER_SUITES = "tls.cipher.suites";
    public static final String DEFAULT_TLS_CIPHER_SUITES = "TLS_AES_128_GCM_SHA256";

    public static final String KEY_INPUT_BUFFER_SIZE = "input.buffer.size";
    public static final int DEFAULT_INPUT_BUFFER_SIZE = 270000;

    public static final String KEY_HOST = "host";

    public static final String KEY_RETRY_TIMEOUT = "retry.timeout";

    public static final String KEY_FAIL_ON_FIRST_CONNECT = "fail.on.first.connect";

    public static final String KEY_WANT_RETRY_MSG = "want.retry.msg";


    /**
     * Private and empty so that no instance can be created.
     */
    private CPreferenceKeys()
    {
    }
}
