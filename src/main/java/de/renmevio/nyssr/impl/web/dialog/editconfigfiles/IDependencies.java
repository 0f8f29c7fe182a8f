package de.renmevio.nyssr.impl.web.dialog.editconfigfiles;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Dependency interface of the target.
 */
interface IDependencies
{

  /**
   * Get the namespace factory of the service.
   * The factory is used to create the namespace of the dialog factory.
   *
   * @return the namespace factory provided by this service provider.
   */
  @NotNull INamespaceFactory getNamespaceFactory();

  /**
   * Helper to register and deregister local microservices.
   *
   * @return the helper object.
   */
  IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
