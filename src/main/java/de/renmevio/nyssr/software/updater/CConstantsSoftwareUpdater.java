/*
 * Holds string keys and a reboot exit code for the software updater; the private constructor keeps
 * the class from being instantiated.
 */
package de.renmevio.nyssr.software.updater;

/**
 * Just some constants.
 */
public class CConstantsSoftwareUpdater {

    public static final String JAR_LIST = "jar_list";
    public static final String SESSION_TOKEN = "sessionToken";
    public static final String PLUGINS = "plugins";
    public static final String LIBRARIES = "libraries";
    public static final String REBOOT = "reboot";
    public static final String NODES = "nodes";
    public static final String PLUGINS_TO_LOAD = "pluginsToLoad";

    /**
     * The value 1 is the exit status named for a reboot.
     */
    public static final int EXIT_CODE_REBOOT = 1;

    private CConstantsSoftwareUpdater() {}
}
