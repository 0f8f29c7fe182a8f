package de.renmevio.nyssr.impl.web.dialog.editright;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Dependency interface to allow for easy mocking.
 */
interface IDependencies
{
    /**
     * Retrieve the dependency.
     *
     * @return the dependency.
     */
    @NotNull INamespaceFactory getNamespaceFactory();

    /**
     * Retrieve the dependency.
     *
     * @return the dependency.
     */
    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
