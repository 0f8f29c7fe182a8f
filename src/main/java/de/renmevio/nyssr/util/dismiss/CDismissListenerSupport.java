/*
 * Keeps a set of dismiss listeners and calls each of them with the dismissed object.
 */
package de.renmevio.nyssr.util.dismiss;

import de.renmevio.nyssr.exception.CException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

public class CDismissListenerSupport
{

   private final Set<IDismissListener> mListeners;

   public CDismissListenerSupport()
   {
      // The copy-on-write set lets listeners add or remove themselves during notification, since
      // iteration runs over a snapshot. Adding an equal listener twice has no effect.
      mListeners = new CopyOnWriteArraySet<>();
   }

   public void addListener(@NotNull IDismissListener aListener)
   {
      mListeners.add(aListener);
   }

   public void removeListener(@NotNull IDismissListener aListener)
   {
      mListeners.remove(aListener);
   }

   public void notifyListener(@NotNull Object aDismissedObject)
   {
      for (IDismissListener listener : mListeners)
      {
         // A CException from one listener does not stop the rest, but any other exception
         // propagates and ends the loop.
         try
         {
            listener.notifyObjectDismissed(aDismissedObject);
         }
         catch (CException e)
         {
            // INTENDED EMPTY
         }
      }
   }
}
