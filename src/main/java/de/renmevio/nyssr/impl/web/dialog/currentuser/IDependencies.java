/*
 * The two services the current-user package starter fetches in start and passes, through itself,
 * to the dialog factory.
 */
package de.renmevio.nyssr.impl.web.dialog.currentuser;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull
    INamespaceFactory getNamespaceFactory();
    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
