package de.renmevio.nyssr.local.file.store;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.thread.EThreadPriority;

/**
 * Constants of the local file store module.
 */
public class CConstants {
    public static final String MODULE_NAME = "LocalFileStore";                     //!< name of the module

    public static final IId    NAMESPACE   = CWellKnownNID.FILE_TRANSFER;         //!< namespace the module operates in
    /**
     * Holds the same text as MODULE_NAME, but as a separate constant it can be changed on its own.
     */
    public static final String KEY_PREFERENCE = "LocalFileStore";                  //!< preference key of the module
    public static final String KEY_MODE = "mode";                                  //!< mode key of the module
    public static final String VALUE_SERVICE = "service";                          //!< service value of the module
    public static final String VALUE_APP     = "app";                              //!< app value of the module

    /**
     * At most this many bytes are sent at once, so a 25,000 byte file would go out as three
     * pieces: 10,000, 10,000 and 5,000.
     */
    public static final int   DEFAULT_CHUNK_SIZE      =  10_000;                   //!< amount of byte that will be send at once

    public static final int AMOUNT_OF_JOB_THREADS = 2;                             //!< amount of job threads
    public static final EThreadPriority JOB_PRIORITY = EThreadPriority.LOW;        //!< job thread priority

    public static final String DIR_NAME_INDEXED = "indexed";                       //!< name of the directory containing indexed files

    /**
     * Private constructor.
     * We don't want instantiation of this class.
     */
    private CConstants()  {}
}
