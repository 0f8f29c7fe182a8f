/*
 * Holds a package-private boolean property key with its default value.
 */
package de.renmevio.nyssr.microservice.registry;

class CPropertyKeys {

    static final String KEY_TEST = "test";

    static final boolean DEFAULT_TEST = true;

}
