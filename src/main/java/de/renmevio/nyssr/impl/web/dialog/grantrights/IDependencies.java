/*
 * Exposes the two services the package starter fetches on start, so code holding this interface
 * can reach them.
 */
package de.renmevio.nyssr.impl.web.dialog.grantrights;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull INamespaceFactory getNamespaceFactory();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
