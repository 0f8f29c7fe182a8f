/*
 * Constants shared by the transport package, including a logger named network.bytes.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

/**
 * Globale Konstanten
 */
final class CConstants
{
   // Header des Paketobjektes.
   static final int PACKET_HEADER_SIZE = 4;
   static final ILogger BYTE_LOG = CLoggerFactory.getLogger( "network.bytes" );


   private CConstants()
   {
   }
}
