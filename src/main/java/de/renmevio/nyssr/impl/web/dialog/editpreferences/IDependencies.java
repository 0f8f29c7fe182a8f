/*
 * Gives the service factory the namespace factory and local microservice helper that the package
 * starter looks up on start.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull INamespaceFactory getNamespaceFactory();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
