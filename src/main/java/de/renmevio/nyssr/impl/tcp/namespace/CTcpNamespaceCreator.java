/*
 * Registers the well-known TCP namespace under the name "Tcp" with the namespace factory on
 * activate, and deletes it on deactivate.
 */
package de.renmevio.nyssr.impl.tcp.namespace;

import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

public class CTcpNamespaceCreator implements IService {

  public CTcpNamespaceCreator() {
    super();
  }


  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
    // Throws if no namespace factory is registered, so activation fails.
    INamespaceFactory nsf = aServiceRegistry.getServiceOrThrow( INamespaceFactory.class );
    nsf.createAndRegisterNamespace( CWellKnownNID.TCP, "Tcp" );
  }


  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
    // Tolerates a missing factory; in that case nothing is deleted.
    INamespaceFactory nsf = aServiceRegistry.getService( INamespaceFactory.class );
    if ( nsf != null ) {
      nsf.deleteNamespace( CWellKnownNID.TCP );
    }
  }

}
