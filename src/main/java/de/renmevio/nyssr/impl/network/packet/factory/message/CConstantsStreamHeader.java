package de.renmevio.nyssr.impl.network.packet.factory.message;

/**
 * Stream header types within a message packet.
 *
 */
final class CConstantsStreamHeader {

    /**
     * Private constructor.
     */
    private CConstantsStreamHeader() {
        // empty body
    }

    /**
     * Header type of the basic message header.
     */
    static final int HEADER_TYPE_BASIC_MESSAGE = 1;

    /**
     * Header type of the message payload header.
     */
    static final int HEADER_TYPE_MESSAGE_PAYLOAD = 2;

    /**
     * Header type of the debug header.
     */
    static final int HEADER_TYPE_DEBUG = 3;

}
