/*
 * Registers the five gatekeeper record classes with the record registry helper on start and
 * deregisters the same five on stop. Both methods fetch the helper from the service registry each
 * time, so it must still be available at stop as well as at start.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.gatekeeper.records.CRecordDataGateKeeperRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperAdd;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperAddRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperGetRuleList;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperRemoveRule;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageGatekeeperRecords implements IServiceStarter {

  @Override
  public void getDependencies(final @NotNull IServiceDependencyList aList) {
    aList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    helper.registerRecord(CRecordDataGateKeeperRule.class);
    helper.registerRecord(CRecordGateKeeperAddRule.class);
    helper.registerRecord(CRecordGateKeeperGetRuleList.class);
    helper.registerRecord(CRecordGateKeeperAdd.class);
    helper.registerRecord(CRecordGateKeeperRemoveRule.class);
  }

  @Override
  public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    final IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
    // Deregistration names the same classes in the same order as start, so a record added to one
    // list must be added to the other.
    helper.deregisterRecord(CRecordDataGateKeeperRule.class);
    helper.deregisterRecord(CRecordGateKeeperAddRule.class);
    helper.deregisterRecord(CRecordGateKeeperGetRuleList.class);
    helper.deregisterRecord(CRecordGateKeeperAdd.class);
    helper.deregisterRecord(CRecordGateKeeperRemoveRule.class);
  }
}
