/*
 * Sends a node id string over a new TCP connection to a destination given as "[host][:port]" and
 * blocks the caller until an answer arrives or the connection closes, then returns the answer
 * text. requestConfiguration parses the destination, connect opens the socket and sends the id,
 * and the wait on mLock ends when the ITcpOwner callbacks notifyInput or notifyClosed set
 * mReceived. mResult and mReceived are shared between the waiting caller and those callbacks. If
 * parsing or connecting fails, no wait happens and mResult is returned as it stands.
 */
package de.renmevio.nyssr.impl.configuration.requester;

import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.tcp.CTcpConnection;
import de.renmevio.nyssr.util.tcp.ITcpOwner;
import de.renmevio.nyssr.util.time.stopwatch.CStopWatch;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class CConfigurationRequester implements ITcpOwner
{
   private static final int INPUT_BUFFER_SIZE = 20000;

   /**
    * Created with new String so the monitor is an object of its own rather than the interned
    * literal that other code could also lock on.
    */
   private final String mLock = new String("");


   private String mHost;

   private int mPort;

   private CTcpConnection mConnection;

   private String mNodeIdString;

   /**
    * Never reset per request, so a failed parse, a failed connect or a close without data returns
    * whatever an earlier answer left here.
    */
   private String mResult = "";

   // Set when the answer has arrived, so a notify before the wait is not lost
   private boolean mReceived = false;


   @NotNull
   public String requestConfiguration(@NotNull final String aNodeIdString, @NotNull final String aDestination)
   {
      // Must be stored before internalRequestConfiguration, because connect sends it as the first
      // bytes on the connection.
      mNodeIdString = aNodeIdString;

      if (parse(aDestination)) {
         internalRequestConfiguration();
      }

      return mResult;
   }


   private void internalRequestConfiguration()
   {
      final CStopWatch sw = new CStopWatch().start();

      // Cleared under the lock before connecting, so a flag left from an earlier request cannot
      // end this wait at once.
      synchronized (mLock) {
         mReceived = false;
      }

      if (connect()) {
         synchronized (mLock) {
            // Looping on the flag keeps a spurious wakeup from ending the wait before a callback
            // has set mReceived.
            while (!mReceived) {
               try {
                  mLock.wait();
               } catch (final InterruptedException ignore) {
                  // An interrupt ends the wait early and is kept on the thread; the caller then
                  // gets whatever mResult holds at that moment.
                  Thread.currentThread().interrupt();
                  break;
               }
            }
         }

         // The stopwatch's accumulated time is divided by 1,000,000 before being printed with the
         // ms suffix; it covers connect, send and wait.
         System.out.println((sw.getAccumulatedTime() / 1000000) + " ms");
      }
   }


   /**
    * Syntax: [host][:port]
    */
   private boolean parse(@NotNull final String aDestination)
   {
      // Host and port are reset so values from an earlier call never leak into this one.
      mHost = null;
      mPort = CConstants.DEFAULT_SERVER_PORT;

      // For example "db01:30000" gives host "db01" and port 30000, "db01" keeps the default port
      // 28346, and ":30000" leaves the host empty, so the method returns false; parts after a
      // second colon are ignored.
      final String[] split = aDestination.split(":");

      if (split.length >= 1) {
         mHost = split[0].trim();
      }

      if (split.length >= 2) {
         // fromObject is given the default port as its fallback value.
         mPort = CUtilInteger.fromObject(split[1], CConstants.DEFAULT_SERVER_PORT);
      }

      if (CUtilString.isEmpty(mHost)) {
         System.err.println("Fetch remote configuration: Argument host missing");
         return false;
      }

      return true;
   }


   private boolean connect()
   {
      System.out.println("Start TcpClient on " + mHost + " Port " + mPort);

      try {
         // The host name is resolved here; an unresolvable name or a refused or timed-out connect
         // ends in the catch below.
         final SocketAddress sockAddress = new InetSocketAddress(mHost, mPort);
         final Socket socket = new Socket();
         // Address reuse is set before connect, because it only takes effect before the socket is
         // bound.
         socket.setReuseAddress(true);
         // The timeout is in milliseconds, as Socket.connect defines it.
         socket.connect(sockAddress, CConstants.TIMEOUT);
         socket.setTcpNoDelay(true);

         // Passing this as owner routes the connection's callbacks to notifyInput and notifyClosed
         // below.
         mConnection = new CTcpConnection(this, INPUT_BUFFER_SIZE, socket);
         System.out.println("TCP Client started on " + mHost + " Port " + mPort);

         // Any exception up to and including this send makes connect return false, so the caller
         // skips the wait entirely.
         mConnection.send(mNodeIdString.getBytes(StandardCharsets.UTF_8));
         return true;
      } catch (final Exception e) {
         System.err.println("Unable to connect " + mHost + ":" + mPort + ", (failOnFirstConnect=true, -> fail)");
         return false;
      }
   }


   @Override
   public void notifyInput(final Object aDataProvider, final byte[] aBytes)
   {
      // The answer is the byte block of this single callback, decoded as UTF-8; the connection is
      // closed right after.
      mResult = new String(aBytes, StandardCharsets.UTF_8);

      mConnection.close();

      synchronized (mLock) {
         mReceived = true;
         mLock.notify();
      }
   }


   @Override
   public void notifyOpened(@NotNull final CTcpConnection aConnection)
   {
   }


   @Override
   public void notifyClosed(@NotNull final CTcpConnection aConnection)
   {
      // A close without data also releases the waiter, which then returns the unchanged mResult.
      synchronized (mLock) {
         mReceived = true;
         mLock.notify();
      }
   }


   @Override
   @NotNull
   public String getName()
   {
      return "ConfigurationRequester";
   }
}
