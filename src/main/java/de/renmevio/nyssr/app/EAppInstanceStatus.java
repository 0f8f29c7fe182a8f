package de.renmevio.nyssr.app;

/**
 * Possible states for application instances.
 */
public enum EAppInstanceStatus {
    PAUSED,
    RUNNING,
    STOPPED,
    STOPPING,
    /**
     * CApplicationInstance.create uses this when a stored status cannot be matched.
     */
    UNKNOWN;
}
