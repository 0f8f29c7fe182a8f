/*
 * Service starter that makes the two plug-in record types known to the record registry helper
 * while the service runs. getDependencies names IRecordRegistryHelper as its one dependency, start
 * looks the helper up and registers CRecordGetPlugInList and CRecordPlugIn, and stop deregisters
 * the same two classes. The register and deregister lists must be kept in step when a record type
 * is added or removed.
 */
package de.renmevio.nyssr.plugin.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackagePluginRecords implements IServiceStarter
{
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aServiceDependencies)
  {
    aServiceDependencies.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
    recordRegistryHelper.registerRecord(CRecordGetPlugInList.class);
    recordRegistryHelper.registerRecord(CRecordPlugIn.class);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    final IRecordRegistryHelper recordRegistryHelper = aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class);
    recordRegistryHelper.deregisterRecord(CRecordGetPlugInList.class);
    recordRegistryHelper.deregisterRecord(CRecordPlugIn.class);
  }
}
