/*
 * Holds logger names as string constants for use with CLoggerFactory.getLogger(String). Most are
 * lowercase dot-separated paths grouped by area, such as network, dialog and microservice. Others
 * are single words, and MESSAGE_TRANSPORT is mixed case. The class is final with a private
 * constructor, so only the constants are used.
 */
package de.renmevio.nyssr.log;

public final class CWellKnownLogger {

    public static final String APP_USER_MANAGER = "app.user.manager";
    public static final String CONFIGURATION = "configuration";
    public static final String DIALOG_PRESET = "dialog.preset";
    public static final String DIALOG_NODE_LIST = "dialog.nodelist";
    public static final String DIALOG_MESSAGE_PANEL = "dialog.messagepanel";
    public static final String DIALOG_USER = "dialog.user";
    public static final String ONLY_LOCAL = "onlylocal";
    public static final String RECORD_FROM_STREAM = "record.from.stream";
    public static final String SENSITIVE = "sensitive";
    public static final String MICROSERVICE_REGISTRY = "microservice.registry";
    public static final String MICROSERVICE_COLLECTOR = "microservice.collector";
    public static final String NETWORK_AES = "network.aes";
    public static final String NETWORK_CONNECTIONS = "network.connections";
    public static final String NETWORK_COSTS = "network.costs";
    public static final String NETWORK_FORWARD = "network.forward";
    public static final String NETWORK_LOST = "network.lost";
    public static final String NETWORK_MESSAGE_BYTES = "network.message.bytes";
    public static final String NETWORK_MESSAGE_JSON = "network.message.json";
    public static final String NETWORK_MESSAGE_TOTAL = "network.message.total";
    public static final String NETWORK_NODE = "network.node";
    public static final String NETWORK_NODE_CHECKER = "network.node.checker";
    public static final String NETWORK_PACKET = "network.packet";
    public static final String NETWORK_PING = "network.ping";
    /**
     * The value is network.routing.hint, in the singular, though the constant's name is plural.
     */
    public static final String NETWORK_ROUTING_HINTS = "network.routing.hint";
    public static final String NETWORK_SEND_TO_REMOTE = "network.send.to.remote";
    public static final String NETWORK_ZIP = "network.zip";
    public static final String SESSION = "session";
    public static final String STARTUP = "startup";
    /**
     * The only mixed-case value in the list. A differently cased string is a different name.
     */
    public static final String MESSAGE_TRANSPORT = "MessageTransport";
    public static final String NETWORK_BYTES = "network.bytes";
    public static final String TEST = "test";

    /**
     * Private, so the class is never instantiated.
     */
    private CWellKnownLogger() {
    }
}
