/*
 * Supplies the services the dialog factory needs; the package starter implements it and fills both
 * from the service registry before creating the factory.
 */
package de.renmevio.nyssr.impl.web.dialog.addright;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    /**
     * Returns the namespace factory.
     *
     * @return the namespace factory.
     */
    @NotNull
    INamespaceFactory getNamespaceFactory();

    /**
     * Used by the factory to register its micro-service on start and deregister it on
     * deactivation.
     */
    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
