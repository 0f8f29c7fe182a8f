package de.renmevio.nyssr.impl.network.hints.routing;

class CConstants
{
    /**
     * Defaults in minutes, passed as fallbacks when the keys below are read from the "network"
     * configuration.
     */
    static final long CHECK_AFTER_MINUTES = 60;         // triggers the periodic checks for timeouted entries
    static final long FORGET_AFTER_MINUTES = 24 * 60;   // 24 hours (if not used for basing the route to the target address)

    static final String CONFIGURATION_NAME = "network";
    static final String KEY_FORGET_AFTER_MINUTES = CONFIGURATION_NAME + ".routing.hint.forget.after.minutes";
    static final String KEY_CHECK_AFTER_MINUTES = CONFIGURATION_NAME + ".routing.hint.check.after.minutes";

    private CConstants()
    {
    }
}
