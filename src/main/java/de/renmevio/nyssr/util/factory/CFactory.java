/*
 * Tracks whether a factory is usable through a flag. The flag starts false, becomes true in
 * validate and false again in dismiss, and each change is logged.
 */
package de.renmevio.nyssr.util.factory;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CFactory
{

   private static final ILogger LOG = CLoggerFactory.getLogger(CFactory.class);

   private final AtomicBoolean mValid;

   protected CFactory()
   {
      mValid = new AtomicBoolean(false);
      LOG.info("--------- {} 0", getClass().getSimpleName());
   }

   public void dismiss()
   {
      if (mValid.get())
      {
         mValid.set(false);
         LOG.info("--------- {} 0", getClass().getSimpleName());
      }
   }

   /**
    * Subclasses check this before serving requests, and it logs a warning on every call made while
    * the factory is invalid.
    */
   protected final boolean isValid()
   {
      final boolean valid = mValid.get();
      if (!valid)
      {
         LOG.warn("{} has been dismissed.", getClass().getSimpleName());
      }
      return valid;
   }

   /**
    * Calls after the first neither change the state nor log.
    */
   protected final void validate()
   {
      final boolean valid = mValid.get();
      if (!valid)
      {
         mValid.set(true);
         LOG.info("--------- {} 1", getClass().getSimpleName());
      }
   }
}
