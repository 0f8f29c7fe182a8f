/*
 * Provides the message logger factory service. activate stores the name database and publishes the
 * factory as IMessageLoggerFactory. Each created logger reads the name database back through this
 * object as its IDependencies, so loggers see it only once activate has run.
 */
package de.renmevio.nyssr.impl.message.logger;

import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.message.logger.IMessageLoggerFactory;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

final class CMessageLoggerFactory
implements IMessageLoggerFactory,
           IService,
           IDependencies {

  private INameDb mNameDb = null;

  static void addDependencies(IServiceDependencyList aDependencyList) {
    aDependencyList.add(INameDb.class);
  }

  public void activate(@NotNull IServiceRegistry aServiceRegistry) {
    mNameDb = aServiceRegistry.getService(INameDb.class);
    aServiceRegistry.registerService(IMessageLoggerFactory.class, this);
  }

  public @NotNull IMessageLogger createLogger(@NotNull Object aOwnerOrLogger) {
    return new CMessageLogger(this, aOwnerOrLogger);
  }

  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    // Deregisters by instance, undoing the registration made in activate.
    aServiceRegistry.deregisterService(this);
  }

  public INameDb getNameDb() {
    return mNameDb;
  }

}
