/*
 * Service starter that hands the name database to CRecordPrinter. start stores the registered
 * INameDb in the shared NAME_DB reference, and stop clears it, after which printed records show
 * only their IDs without a resolved name.
 */
package de.renmevio.nyssr.record;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageRecord implements IServiceStarter
{
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aServiceDependencies)
  {
    aServiceDependencies.add(INameDb.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry)
  {
    // getService may yield null, which printHeader tolerates by leaving out the name.
    CRecordPrinter.NAME_DB.set(aServiceRegistry.getService(INameDb.class));
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry)
  {
    CRecordPrinter.NAME_DB.set(null);
  }
}
