/*
 * Holds the default server port and the socket connect timeout used by the configuration
 * requester.
 */
package de.renmevio.nyssr.impl.configuration.requester;

class CConstants
{
   public static final int DEFAULT_SERVER_PORT = 28346;

   public static final int TIMEOUT = 2000;


   private CConstants()
   {
   }
}
