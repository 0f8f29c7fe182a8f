/*
 * Holds the logger name constant for this package and cannot be instantiated.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

public final class CConstantsLogger {
    public static final String GATEKEEPER = "gatekeeper";

    private CConstantsLogger() {
    }
}
