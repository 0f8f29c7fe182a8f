package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.packets.CPacketConstants;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.bytecarousel.CByteCarousel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The input handler of one transport.
 */
final class CTransportInputHandler
{

  /**
   * Default Logger.
   */
  private static final ILogger LOG =
    CLoggerFactory.getLogger(CTransportInputHandler.class);

  /**
   * My transport, this contains the central packet consumer registry.
   */
  private final IPrivateTransport mTransport;

  /**
   * Data read stream.
   */
  private final CByteCarousel mInputStream;

  /**
   * Test mode.
   */
  private final boolean mIsTest;

  /**
   * Constructor.
   *
   * @param aTransport Transport object.
   */
  CTransportInputHandler( final IPrivateTransport aTransport )
  {
    // Test mode is always off when built through this constructor.
    mIsTest = false;
    mTransport = aTransport;
    mInputStream = new CByteCarousel();
  }

  /**
   * Read out some bytes from TCP Port.
   *
   * @param aData Array of Bytes to read.
   * @throws Exception Socket error or others.
   */
  void addIncomingData( final byte[] aData ) throws Exception
  {
    // Logged outside the lock. The trace check in logIncomingBytes avoids formatting the bytes
    // when tracing is off.
    logIncomingBytes(aData);
    // Appending and parsing share one lock so concurrent calls can't interleave bytes or parse the
    // buffer twice. Packet consumers run while this lock is held.
    synchronized(mInputStream)
      {
        mInputStream.getOutputStream().write(aData);
        readPackets();
      }
  }

  /**
   * Log incoming Bytes.
   *
   * @param aData Bytes to log.
   */
  private void logIncomingBytes( final byte[] aData )
  {
    if ( CConstants.BYTE_LOG.isTraceEnabled() )
      {
        final String string = CUtilByteArray.toString(aData, ',', 0);
        CConstants.BYTE_LOG
          .trace("Incoming {} bytes: {}", aData.length, string);
      }
  }

  /**
   * Reads the packet header and the following packet type byte.
   *
   * @param aStream Stream to read data.
   * @return Read packet type.
   * @throws IOException Cannot read the header properly of the stream.
   */
  private byte readHeader1( final @NotNull DataInputStream aStream )
    throws IOException
  {
    // The marker bytes must all match in order. The first mismatch ends the read, and the caller
    // rewinds to the mark.
    for ( final byte element: CPacketConstants.PACKET_HEADER )
      {
        final int headerByte = aStream.readByte();
        if ( headerByte != element )
          {
            // Header1 not found
            return EPacketType.UNKNOWN.getValue();
          }
      }
    // The byte right after the marker is the packet type.
    return aStream.readByte();
  }

  /**
   * Reads a next packet from buffer, returns null if no packet is available.
   *
   * @param aStream Stream with bytes to read.
   * @return a packet or null.
   */
  private @Nullable IPacket readNextPacket(
    final @NotNull DataInputStream aStream
  )
  {
    try
      {
        int available = aStream.available();
        // With four or fewer bytes buffered no parse is attempted; those bytes wait for the next
        // addIncomingData call.
        while ( available > CConstants.PACKET_HEADER_SIZE )
          {
            // Marks the start of the candidate packet, so skipByte and resetStream both go back
            // here.
            aStream.mark(available);
            final byte typeByte = readHeader1(aStream);
            final EPacketType type = EPacketType.get(typeByte);

            if ( type == EPacketType.UNKNOWN )
              {
                LOG.error("Header1 not found, skip");
                // Header1 not found, skip the byte
                skipByte(aStream);
                available = aStream.available();
                continue;
              }
            final IPacketFactory factory =
              mTransport.getPacketFactoryRegistry().getPacketFactory(type);
            IPacket packet = null;
            if ( factory != null )
              {
                // An IOException from a truncated packet goes to the catch block, which rewinds to
                // the mark.
                packet = factory.fromStream(aStream, false);
              }
            if ( packet == null )
              {
                LOG.error("Unexpected Type {}, skip", type);
                skipByte(aStream);
                available = aStream.available();
                continue;
              }
            return packet;
          }
      }
    catch ( final IOException e )
      {
        // ignore, eat the exception
        resetStream(aStream);
      }
    return null;
  }

  /**
   * Reads packets from buffer to queue.
   *
   * @throws CException Some notifies.
   */
  private void readPackets() throws CException
  {
    final InputStream stream = mInputStream.getInputStream();
    final DataInputStream dis = new DataInputStream(stream);
    IPacket packet;
    do
      {
        // Drains every complete packet in the buffer, in arrival order. It stops at the first
        // null.
        packet = readNextPacket(dis);
        if ( packet != null )
          {
            mTransport.getPacketConsumerRegistry().consume(mTransport, packet);
          }
      }
    while ( packet != null );
  }

  /**
   * reset buffer quietly.
   *
   * @param aStream Stream to reset
   */
  private void resetStream( final @NotNull DataInputStream aStream )
  {
    try
      {
        aStream.reset();
      }
    catch ( final IOException e )
      {
        // Eat the exception
      }
  }

  /**
   * Skip exactly one byte.
   *
   * @param aStream Stream to skip.
   *
   * @throws IOException Error on skipping the byte.
   */
  private void skipByte( final @NotNull DataInputStream aStream )
    throws IOException
  {
    // Rewinds to the mark first, so exactly one byte past the candidate start is dropped, however
    // far the failed parse got.
    aStream.reset();
    aStream.readByte();
  }
}
