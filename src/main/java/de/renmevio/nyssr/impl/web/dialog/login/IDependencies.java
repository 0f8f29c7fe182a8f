/*
 * Exposes the namespace factory and the local micro service helper that the login factory needs
 * from its starter.
 */
package de.renmevio.nyssr.impl.web.dialog.login;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

  @NotNull
  INamespaceFactory getNamespaceFactory();

  IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
