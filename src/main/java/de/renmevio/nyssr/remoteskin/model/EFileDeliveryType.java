package de.renmevio.nyssr.remoteskin.model;

/**
 * Selects which fileArrived overload receives a requested file: File, bytes or icon.
 */
public enum EFileDeliveryType
{
    AS_FILE,      // it will be returned as a File
    AS_BYTE_ARRAY,
    AS_IMAGE,
    ;
}
