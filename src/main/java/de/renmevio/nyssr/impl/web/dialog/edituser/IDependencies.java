/*
 * Gives the edit user dialog code the namespace factory, declared non-null, and the helper for
 * local micro services.
 */
package de.renmevio.nyssr.impl.web.dialog.edituser;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull
    INamespaceFactory getNamespaceFactory();
    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
