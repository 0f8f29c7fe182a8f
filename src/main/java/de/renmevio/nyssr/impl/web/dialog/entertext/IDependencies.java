package de.renmevio.nyssr.impl.web.dialog.entertext;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the namespace factory and micro-service helper that the enter-text factory uses to
 * register its namespace and micro service.
 */
interface IDependencies {

  @NotNull
  INamespaceFactory getNamespaceFactory();

  IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
