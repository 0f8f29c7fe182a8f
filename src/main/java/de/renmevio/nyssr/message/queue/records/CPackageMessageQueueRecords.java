/*
 * Registers the eight queue record classes with the record registry helper when started and
 * deregisters the same eight when stopped. The queue requests and notifications are therefore
 * registered only while this starter runs. The helper is declared as its single dependency and is
 * fetched from the service registry in both start and stop.
 */
package de.renmevio.nyssr.message.queue.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 *
 * MODUL: CPackageMessageQueueRecords
 * ----------------------------------------------------------------------------
 * EN: Define the interface for communication with the message queue system.
 *
 */
public final class CPackageMessageQueueRecords implements IServiceStarter
{
  //---------------------------------------------------------------------------
  // IServiceStarter

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aList)
  {
    // Both start and stop fetch this same helper type from the service registry by class.
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    IRecordRegistryHelper lHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    // notification 
    lHelper.registerRecord(CRecordNotifyQueueDeregistered.class);
    lHelper.registerRecord(CRecordNotifyQueueRegistered.class);
    lHelper.registerRecord(CRecordCreateAsyncQueue.class);
    lHelper.registerRecord(CRecordDeleteQueue.class);
    lHelper.registerRecord(CRecordDeregisterQueueListener.class);
    lHelper.registerRecord(CRecordGetQueueInfo.class);
    lHelper.registerRecord(CRecordGetQueueList.class);
    lHelper.registerRecord(CRecordRegisterQueueListener.class);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    // Keep this list in step with start: a class registered there but not deregistered here stays
    // registered after stop.
    IRecordRegistryHelper lHelper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    // notification
    lHelper.deregisterRecord(CRecordNotifyQueueDeregistered.class);
    lHelper.deregisterRecord(CRecordNotifyQueueRegistered.class);
    lHelper.deregisterRecord(CRecordCreateAsyncQueue.class);
    lHelper.deregisterRecord(CRecordDeleteQueue.class);
    lHelper.deregisterRecord(CRecordDeregisterQueueListener.class);
    lHelper.deregisterRecord(CRecordGetQueueInfo.class);
    lHelper.deregisterRecord(CRecordGetQueueList.class);
    lHelper.deregisterRecord(CRecordRegisterQueueListener.class);
  }
}
