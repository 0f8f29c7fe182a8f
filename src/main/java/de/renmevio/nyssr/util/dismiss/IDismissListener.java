package de.renmevio.nyssr.util.dismiss;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

/**
 * IDismissListener to notify if an object has been dismissed.
 */
public interface IDismissListener
{

   /**
    * Notify the listener that a dismiss call has been received at the source object.
    *
    * @param aDismissedObject Dismissed source object.
    */
   void notifyObjectDismissed(@NotNull Object aDismissedObject) throws CException;
}
