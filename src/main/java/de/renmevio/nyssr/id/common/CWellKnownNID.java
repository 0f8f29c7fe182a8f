package de.renmevio.nyssr.id.common;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * Fixed string node IDs; each IId is built from its STRING_ constant, so the text and the ID stay
 * in step.
 */
public final class CWellKnownNID
{


    /** All valid NID's */
    public static final String STRING_ALL = "*";
    /**
     * Built once at class load through CIdFactory, with the string type named explicitly.
     */
    public static final IId ALL = CIdFactory.fromObject( EIdType.STRING, STRING_ALL );

    /** NID of the system connection (of the kernel itself) */
    public static final String STRING_SYSTEM = "SYSTEM";
    /**
     * Same text as CWellKnownTID.SYSTEM, so node and target share the name.
     */
    public static final IId SYSTEM = CIdFactory.fromObject( EIdType.STRING, STRING_SYSTEM );

    /** whenever a service is interested to listen to the transport module, use this identifier as a valid target */
    public static final String STRING_TRANSPORT = "TRANSPORT";
    public static final IId TRANSPORT = CIdFactory.fromObject( EIdType.STRING, STRING_TRANSPORT );

    /** whenever a service is interested in transfer files, use this identifier to reach its handler */
    public static final String STRING_FILE_TRANSFER = "FILETRANSFER";
    /**
     * Written without an underscore, unlike the text of CWellKnownTID.FILE_TRANSFER.
     */
    public static final IId FILE_TRANSFER = CIdFactory.fromObject( EIdType.STRING, STRING_FILE_TRANSFER );

    /**  TCP interface */
    public static final String STRING_TCP = "TCP";
    public static final IId TCP = CIdFactory.fromObject( EIdType.STRING, STRING_TCP );

    /**  TCP-Factory Interface */
    public static final String STRING_TCP_FACTORY = "TCP_FACTORY";
    public static final IId TCP_FACTORY = CIdFactory.fromObject( EIdType.STRING, STRING_TCP_FACTORY );

    public static final String STRING_TEST = "TEST";
    public static final IId TEST = CIdFactory.fromObject( EIdType.STRING, STRING_TEST );

    public static final String STRING_MONITOR = "MONITOR";
    public static final IId MONITOR = CIdFactory.fromObject( EIdType.STRING, STRING_MONITOR );

    /**
     * Only the text is provided here; no matching IId field is built.
     */
    public static final String STRING_NETWORK_NANO_SERVICE_REGISTER = "NETSRVREG";

    /** NID for storage services */
    public static final String STRING_STORAGE = "STORAGE";
    public static final IId STORAGE = CIdFactory.fromObject( EIdType.STRING, STRING_STORAGE );

    /** NID for the applications registry */
    public static final String STRING_APP_REGISTRY = "APPREGISTRY";
    public static final IId APP_REGISTRY = CIdFactory.fromObject( EIdType.STRING, STRING_APP_REGISTRY );

    /** NID for the applications factory */
    public static final String STRING_APP_FACTORY = "APP_FACTORY";
    public static final IId APP_FACTORY = CIdFactory.fromObject( EIdType.STRING, STRING_APP_FACTORY );

    /** remote skin client id */
    public static final String STRING_REMOTE_SKIN = "REMOTE_SKIN";
    public static final IId REMOTE_SKIN = CIdFactory.fromObject( EIdType.STRING, STRING_REMOTE_SKIN );

    /** network tomcat */
    public static final String STRING_TOMCAT = "TOMCAT";
    public static final IId TOMCAT = CIdFactory.fromObject( EIdType.STRING, STRING_TOMCAT );


    private CWellKnownNID()
    {
        // nothing to do here
    }



}
