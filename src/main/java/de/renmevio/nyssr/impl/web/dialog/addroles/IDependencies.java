package de.renmevio.nyssr.impl.web.dialog.addroles;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the dialog factory with the namespace factory and the local microservice helper it
 * registers through.
 */
interface IDependencies
{
    @NotNull
    INamespaceFactory getNamespaceFactory();
    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
