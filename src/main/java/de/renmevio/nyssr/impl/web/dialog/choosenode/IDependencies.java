/*
 * Gives the factory the two services it needs; the package starter implements this interface and
 * passes itself in.
 */
package de.renmevio.nyssr.impl.web.dialog.choosenode;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull
    INamespaceFactory getNamespaceFactory();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
