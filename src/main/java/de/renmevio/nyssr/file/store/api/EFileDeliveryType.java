package de.renmevio.nyssr.file.store.api;

/**
 * Ways of how to send files
 */
public enum EFileDeliveryType {

    /**
     * Send the Bytes back in the payload
     */
    BYTES((byte) 1),

    /** Send the file */
    FILE((byte) 2);

    /** The internal value */
    private final byte mType;

    private EFileDeliveryType(final byte aType) {
        mType = aType;
    }

    /**
     * Returns the byte code, 1 for BYTES and 2 for FILE, which fits a byte slot.
     */
    public byte getType() {
        return mType;
    }
}
