/*
 * Turns a header type number read from a stream into a header object bound to its envelope: type 1
 * gives the basic envelope header and type 2 the debug header. Any other type falls back to a
 * generic header that holds the raw bytes, so unknown headers are still kept.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.util.streamheader.CBasicStreamHeader;
import de.renmevio.nyssr.util.streamheader.IStreamHeader;
import de.renmevio.nyssr.util.streamheader.IStreamHeaderFactory;

final class CEnvelopeHeaderFactory implements IStreamHeaderFactory<CEnvelope> {

  static final int HEADER_TYPE_BASIC_ENVELOPE = 1;
  static final int HEADER_TYPE_DEBUG = 2;

  @Override
  public IStreamHeader createStreamHeader(int aType, CEnvelope aOwner, byte[] aData) {
    if (aType == HEADER_TYPE_BASIC_ENVELOPE) {
      return new CStreamHeaderBasicEnvelope(aOwner, aData);
    }
    else if (aType == HEADER_TYPE_DEBUG) {
      return new CStreamHeaderDebug(aOwner, aData);
    }

    return new CBasicStreamHeader<CEnvelope>(aType, aOwner, aData);
  }
}
