/*
 * Creates and registers the transport namespace once the namespace factory is available, which is
 * why that factory is the only declared dependency. stop does nothing, so the namespace stays
 * registered after this starter stops.
 */
package de.renmevio.nyssr.impl.network.namespace;

import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkNamespace implements IServiceStarter {

  public CPackageImplNetworkNamespace() {}

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceFactory.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    INamespaceFactory nsf = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
    nsf.createAndRegisterNamespace(CWellKnownNID.TRANSPORT, "TRANSPORT");
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // nothing to do
  }
}
