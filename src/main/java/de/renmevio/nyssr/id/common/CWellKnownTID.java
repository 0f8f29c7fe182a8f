/*
 * Predefined target IDs, each a constant created once from fixed text when the class is first
 * initialized, so code across the program addresses well-known targets through the same instances.
 * Most are built as STRING IDs through CIdFactory, and the later ones also publish their raw
 * string beside the ID.
 */
package de.renmevio.nyssr.id.common;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public final class CWellKnownTID
{



    /**
     * Each initializer runs once during class initialization, in declaration order, and the
     * resulting instances are then shared by every user of the constant.
     */
    public static final IId APPLICATION_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "APP_REG" );
    public static final IId BROADCAST = CIdFactory.fromObject( EIdType.STRING, "BROADCAST" );
    public static final IId CLIENT = CIdFactory.fromObject( EIdType.STRING, "CLIENT" );
    public static final IId CLIENT_WIDGET_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "CLIENT_WIDGETS" );
    public static final IId CONNECTION_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "CONN_REG" );
    /**
     * This text contains an underscore, while the file transfer constant in CWellKnownNID uses
     * "FILETRANSFER" without one, so the two are built from different strings.
     */
    public static final IId FILE_TRANSFER = CIdFactory.fromObject( EIdType.STRING, "FILE_TRANSFER" );
    public static final IId LOG_CATCHER = CIdFactory.fromObject( EIdType.STRING, "LOG_CATCHER" );
    public static final IId MSG_HOOK_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "MSG_HOOK" );
    public static final IId NAMESPACE = CIdFactory.fromObject( EIdType.STRING, "NAMESPACE" );
    public static final IId NAMESPACE_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "NAMESPACE_REGISTRY" );
    public static final IId PING = CIdFactory.fromObject( EIdType.STRING, "PING" );
    public static final IId ROUTER = CIdFactory.fromObject( EIdType.STRING, "ROUTER" );
    public static final IId SERVER_WIDGET_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "SERVER_WIDGETS" );
    public static final IId KERNEL = CIdFactory.fromObject( EIdType.STRING, "KERNEL" );
    /**
     * Built from the same text as the SYSTEM constant in CWellKnownNID; TCP_FACTORY and TRANSPORT
     * below likewise reuse the text of their CWellKnownNID counterparts.
     */
    public static final IId SYSTEM = CIdFactory.fromObject( EIdType.STRING, "SYSTEM" );
    public static final IId TCP_CLIENT_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "TCP_CLIENT_REG" );
    public static final IId TCP_FACTORY = CIdFactory.fromObject( EIdType.STRING, "TCP_FACTORY" );
    public static final IId TCP_STARTER = CIdFactory.fromObject( EIdType.STRING, "TCP_STARTER" );
    /**
     * TIMER and TIMER_SERVICE are built from the same type and the same string "TIMER", so the two
     * names stand for the same target text.
     */
    public static final IId TIMER = CIdFactory.fromObject( EIdType.STRING, "TIMER" );
    public static final IId TIMER_SERVICE = CIdFactory.fromObject( EIdType.STRING, "TIMER" );
    public static final IId TRANSPORT = CIdFactory.fromObject( EIdType.STRING, "TRANSPORT" );
    public static final IId USER_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "USER_REG" );
    public static final IId NETWORK_SERVICE_REGISTER = CIdFactory.fromObject( EIdType.STRING, "NET_SERVER_REG" );
    public static final IId NANO_SERVICE_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "NANO_SERVICE_REG" );
    public static final IId TARGET_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "TARGET_REG" );
    public static final IId NANO_SERVICE_MONITOR = CIdFactory.fromObject( EIdType.STRING, "NANO_SERVICE_MONITOR" );
    public static final IId NAMESPACE_MONITOR = CIdFactory.fromObject( EIdType.STRING, "NAMESPACE_MONITOR" );
    public static final IId LISTENER_REGISTRY = CIdFactory.fromObject( EIdType.STRING, "LISTENER_REGISTRY" );

    /**
     * These strings are compile-time constants, so other classes that read them get the inlined
     * text without triggering this class's initialization and its factory calls.
     */
    public static final String PLUGIN_MANAGER_STRING = "PLUGIN_MANAGER";
    /**
     * Passes the constant declared just above, so the ID text and the published string cannot
     * drift apart.
     */
    public static final IId PLUGIN_MANAGER = CIdFactory.fromObject( EIdType.STRING, PLUGIN_MANAGER_STRING );
    public static final String TARGET_MONITOR_STRING = "TargetMonitor";
    public static final IId TARGET_MONITOR = CIdFactory.fromObject( EIdType.STRING, TARGET_MONITOR_STRING );
    public static final String GATEKEEPER_STRING = "GateKeeper";
    public static final IId GATEKEEPER = CIdFactory.fromObject( EIdType.STRING, GATEKEEPER_STRING );
    public static final String MONITOR_FRAME_STRING = "MONITOR_FRAME";
    public static final IId MONITOR_FRAME = CIdFactory.fromObject( EIdType.STRING, MONITOR_FRAME_STRING );
    public static final String LOG_MONITOR_STRING = "LogMonitor";
    public static final IId LOG_MONITOR = CIdFactory.fromObject( EIdType.STRING, LOG_MONITOR_STRING );
    public static final String SEQUENCE_MONITOR_STRING = "SeqMonitor";
    public static final IId SEQUENCE_MONITOR = CIdFactory.fromObject( EIdType.STRING, SEQUENCE_MONITOR_STRING );
    public static final String TEST_PLUGIN_STRING = "TestPlugIn";
    public static final IId TEST_PLUGIN = CIdFactory.fromObject( EIdType.STRING, TEST_PLUGIN_STRING );
    public static final String APPLICATION_INSTANCE_REGISTRY_STRING = "AppInstReg";
    public static final IId APPLICATION_INSTANCE_REGISTRY = CIdFactory.fromObject( EIdType.STRING, APPLICATION_INSTANCE_REGISTRY_STRING );
    public static final String APPLICATION_FACTORY_REGISTRY_STRING = "AppFactoryReg";
    public static final IId APPLICATION_FACTORY_REGISTRY = CIdFactory.fromObject( EIdType.STRING, APPLICATION_FACTORY_REGISTRY_STRING );
    public static final String REMOTE_SKIN_CLIENT_STRING = "RemoteSkinClient";
    public static final IId REMOTE_SKIN_CLIENT = CIdFactory.fromObject( EIdType.STRING, REMOTE_SKIN_CLIENT_STRING );
    public static final String FILE_CACHE_STRING = "FileCache";
    public static final IId FILE_CACHE = CIdFactory.fromObject( EIdType.STRING, FILE_CACHE_STRING );
    /**
     * Uses the one-argument overload, so the ID type is left to that overload instead of being
     * fixed as STRING here, and no raw string is published.
     */
    public static final IId APP_AUTO_START = CIdFactory.fromObject( "AppAutoStart" );
    public static final IId MESSAGE_FORWARDER = CIdFactory.fromObject( "MsgForwarder" );



    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private CWellKnownTID()
    {
        // nothing to do here
    }



}
