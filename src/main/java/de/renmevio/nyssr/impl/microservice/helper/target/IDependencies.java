/*
 * Gives the target its two collaborators: the helper's private interface, which receives the
 * target and the registry notifications, and the namespace factory.
 */
package de.renmevio.nyssr.impl.microservice.helper.target;

import de.renmevio.nyssr.impl.microservice.helper.IPrivateHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull
    IPrivateHelperForLocalMicroServices getPrivateHelperForLocalMicroServices();

    @NotNull
    INamespaceFactory getNamespaceFactory();
}
