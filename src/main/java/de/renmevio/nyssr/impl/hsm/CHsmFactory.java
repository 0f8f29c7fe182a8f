/*
 * Service that creates HSM instances and gives them access to the name database and message
 * logging. activate takes INameDb and IMessageLoggerFactory from the registry, as declared by
 * addDependencies, creates one message logger for this class and registers the factory as
 * IHsmFactory, and deactivate deregisters it. Each create call builds a new, independent CHsm and
 * passes this factory to it and to its states, so they reach the shared services through
 * getNameDb, getMessageLogger and createMessageLogger.
 */
package de.renmevio.nyssr.impl.hsm;

import de.renmevio.nyssr.hsm.IHsm;
import de.renmevio.nyssr.hsm.IHsmFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.message.logger.IMessageLoggerFactory;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

final class CHsmFactory
   implements IHsmFactory, IService
{
   private static final ILogger LOG = CLoggerFactory.getLogger(CHsmFactory.class);


   private INameDb mNameDb;

   private IMessageLoggerFactory mMessageLoggerFactory;

   private IMessageLogger mMessageLogger = null;


   static void addDependencies(final IServiceDependencyList aDependencyList)
   {
      aDependencyList.add(INameDb.class);
      aDependencyList.add(IMessageLoggerFactory.class);
   }


   @Override
   public void activate(@NotNull final IServiceRegistry aServiceRegistry)
   {
      mNameDb = aServiceRegistry.getService(INameDb.class);

      mMessageLoggerFactory = aServiceRegistry.getService(IMessageLoggerFactory.class);
      // The assert only runs with assertions enabled; otherwise a missing logger factory fails
      // with a NullPointerException on the next line.
      assert mMessageLoggerFactory != null;
      mMessageLogger = mMessageLoggerFactory.createLogger(getClass());

      aServiceRegistry.registerService(IHsmFactory.class, this);
   }


   @Override
   public IHsm create(final String aName, final Object aOwnerOrLogger)
   {
      final IHsm result = new CHsm(this, aName, aOwnerOrLogger);
      LOG.info("create HSM {}.", aName);
      return result;
   }


   IMessageLogger createMessageLogger(final Object aOwnerOrLogger)
   {
      // Before activate has run, no logger factory is held and null is returned.
      if (mMessageLoggerFactory != null) {
         return mMessageLoggerFactory.createLogger(aOwnerOrLogger);
      }
      return null;
   }


   @Override
   public void deactivate(@NotNull final IServiceRegistry aServiceRegistry)
   {
      aServiceRegistry.deregisterService(this);
   }


   IMessageLogger getMessageLogger()
   {
      // Null until activate has run.
      return mMessageLogger;
   }


   INameDb getNameDb()
   {
      return mNameDb;
   }
}
