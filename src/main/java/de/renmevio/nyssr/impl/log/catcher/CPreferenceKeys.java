package de.renmevio.nyssr.impl.log.catcher;

public class CPreferenceKeys {

    // CLASS - VARIABLES ===============================================================================================

    // [public] [static] [final]

    /// Subnode for log catcher
    public static final String CONFIG_NODE_NAME = "logging/catcher";

    /// Key for the maximum number of saved log entries
    public static final String KEY_MAX_NUMBER_OF_SAVED_LOG_ENTRIES = "max.number.of.saved.log.entries";

    /// Default value for the maximum number of log catcher entries
    public static final int DEFAULT_MAX_NUMBER_OF_SAVED_LOG_ENTRIES = 10000;

    // INSTANCE - METHODS ==============================================================================================

    // [private]

    /// Hidden constructor since only static stuff
    private CPreferenceKeys() {
        // Just blocks this
    }
}
