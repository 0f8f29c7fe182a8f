/*
 * Service starter for the net software updater. start registers the incoming jar list record,
 * reads the directory preference and resolves it to an absolute path. It then creates the updater
 * and registers it as a target in the SYSTEM namespace. stop undoes this in reverse order.
 * mUpdater guards against repeated start and stop calls.
 */
package de.renmevio.nyssr.impl.software.updater.net;

import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.software.updater.net.records.CRecordSoftwareUpdateIncomingJarList;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.software.updater.net.CPreferenceKeys;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the net software updater: it watches the directory of preference
 * software.updater.net/incoming_jar_lists (relative to the working directory) for jar lists.
 */
public class CPackageImplSoftwareUpdaterNet implements IServiceStarter {

  /**
   * Non-null exactly between a completed start and stop, so it also serves as the started flag.
   */
  private CNetSoftwareUpdater mUpdater;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    // These are the services that start and stop fetch, plus the SYSTEM namespace where the target
    // is registered.
    aDependencyList.add(INamespaceRegistry.class);
    aDependencyList.add(INamespace.class, "nid=SYSTEM");
    aDependencyList.add(IKernelConfiguration.class);
    aDependencyList.add(IJsonParser.class);
    aDependencyList.add(IRecordRegistryHelper.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mUpdater != null) {
      return;
    }

    // The record type is registered before the updater exists, so its watcher can build the
    // notification record.
    aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class).registerRecord(CRecordSoftwareUpdateIncomingJarList.class);

    String dir = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class)
        .getPreferences(CPreferenceKeys.CONFIG_NODE_NAME)
        .get(CPreferenceKeys.KEY_INCOMING_JAR_LISTS, CPreferenceKeys.DEFAULT_INCOMING_JAR_LISTS);
    // A relative setting is resolved against the working directory when start runs.
    Path incoming = Paths.get(dir).toAbsolutePath();

    mUpdater = new CNetSoftwareUpdater(aServiceRegistry.getServiceOrThrow(IJsonParser.class), incoming);
    INamespace ns = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class).getNamespace(CWellKnownNID.SYSTEM);
    ns.getTargetRegistry().registerTarget(mUpdater);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mUpdater == null) {
      return;
    }

    // The target is removed before its record type is deregistered, the reverse of start.
    mUpdater.deregisterTarget();
    mUpdater = null;
    aServiceRegistry.getServiceOrThrow(IRecordRegistryHelper.class).deregisterRecord(CRecordSoftwareUpdateIncomingJarList.class);
  }
}
