/*
 * Static helper that fetches the namespace factory from the global service registry and asks it
 * for the application module's namespace under the fixed CConstants.NID id.
 */
package de.renmevio.nyssr.impl.app;

import de.renmevio.nyssr.app.CConstants;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;

public class CUtilApplication {
  private CUtilApplication() {
  }

  public static INamespace getOrCreateNamespace() throws CException {
    // create namespace
    final var nsf =
            CServiceRegistry.getInstance().getServiceOrThrow(INamespaceFactory.class);
    return nsf.createAndRegisterNamespace(CConstants.NID, "Namespace for Application Module");
  }
}
