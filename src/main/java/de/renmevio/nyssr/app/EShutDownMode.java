package de.renmevio.nyssr.app;

/**
 * shutdown modes used by the applications.
 * @see IApplication#stop()
 */
public enum EShutDownMode {
    FORCE,
    SAFE
}
