/*
 * Turns a header type and its raw bytes into the matching header object while a message packet's
 * stream header list is unpacked.
 */
package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;
import de.renmevio.nyssr.util.streamheader.IStreamHeader;
import de.renmevio.nyssr.util.streamheader.IStreamHeaderFactory;

/**
 * Stream header factory to assemble message packet header.
 *
 */
final class CPacketMessageHeaderFactory implements IStreamHeaderFactory<CPacketMessage> {

    @Override
    public IStreamHeader createStreamHeader(int aType, CPacketMessage aOwner, byte[] aData) {
        IStreamHeader streamHeader = null;

        // Each typed header keeps aData as its packed bytes, and its fields stay unset until that
        // header's unpack runs.
        if (aType == CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE) {
            streamHeader = new CStreamHeaderBasicMessage(aOwner, aData);
        } else if (aType == CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD) {
            streamHeader = new CStreamHeaderMessagePayload(aOwner, aData);
        } else if (aType == CConstantsStreamHeader.HEADER_TYPE_DEBUG) {
            streamHeader = new CStreamHeaderDebug(aOwner, aData);
        } else {
            // Any other type gets a generic CBasicStreamHeader holding its raw bytes, so the
            // result is never null.
            streamHeader = new CBasicStreamHeader<CPacketMessage>(aType, aOwner, aData);
        }

        return streamHeader;
    }

}
