/*
 * Service starter that makes the enter, leave and start state record types known to the record
 * registry helper service. It lists that helper as a dependency, registers the three record
 * classes on start and deregisters them on stop.
 */
package de.renmevio.nyssr.hsm.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * HSM records service starter.
 */
public final class CPackageHsmRecords
  implements IServiceStarter
{
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aList)
  {
    // Names the helper that start and stop both fetch from the service registry.
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry)
    throws Exception
  {
    IRecordRegistryHelper lHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    lHelper.registerRecord(CRecordEnterHsmState.class);
    lHelper.registerRecord(CRecordLeaveHsmState.class);
    lHelper.registerRecord(CRecordStartHsmState.class);
  }

  @Override
  public void stop(@NotNull final IServiceRegistry aServiceRegistry)
    throws CException
  {
    IRecordRegistryHelper lHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    // Removes the same three classes that start registers, so any record added there must be
    // removed here as well.
    lHelper.deregisterRecord(CRecordEnterHsmState.class);
    lHelper.deregisterRecord(CRecordLeaveHsmState.class);
    lHelper.deregisterRecord(CRecordStartHsmState.class);
  }
}
