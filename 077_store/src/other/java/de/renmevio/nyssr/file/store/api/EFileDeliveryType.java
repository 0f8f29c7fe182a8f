package de.renmevio.nyssr.file.store.api;

/**
 * The way the file is delivered to the slot.
 */
public enum EFileDeliveryType {

    /**
     * Deliver the file as a byte array.
     */
    BYTES((byte) 0x01),

    /**
     * Deliver the file as a copy to some file system.
     */
    FILE((byte) 0x02),
    ;

    /**
     * Byte code a request record holds in its delivery-type slot; each constant's code is
     * distinct.
     */
    private final byte mType;

    EFileDeliveryType(final byte aType) {
        mType = aType;
    }

    public byte getType() {
        return mType;
    }
}
