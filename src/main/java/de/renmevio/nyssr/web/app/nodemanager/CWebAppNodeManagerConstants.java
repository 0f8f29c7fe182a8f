/*
 * Static constants that identify and describe the node-manager web application: its fixed id,
 * name, short and long description, icon path, required permissions and target platform.
 */
package de.renmevio.nyssr.web.app.nodemanager;

import java.util.UUID;

/**
 * Identity and metadata of the node-manager web application.
 */
public class CWebAppNodeManagerConstants {

    public static final UUID APP_ID = UUID.fromString("0f0f1308-2487-4e88-bbba-c01a525bb278");

    public static final String APPLICATION_NAME = "WebAppNodeManager";

    public static final String APP_SHORT_DESC = "Node Manager";

    public static final String APP_LONG_DESC = "Manages nodes, configurations, links etc.";

    public static final String ICON = "app/web/NodeManager/nodeManagement.webp";

    /**
     * An empty array: the application asks for no permissions.
     */
    public static final String[] PERMISSIONS_NEEDED = new String[]{};

    public static final String PLATFORM = "web";

    private CWebAppNodeManagerConstants() {
    }
}
