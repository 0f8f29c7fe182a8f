/*
 * Lists the services the dialog factory needs; the package starter supplies them once it has been
 * started.
 */
package de.renmevio.nyssr.impl.web.dialog.yesno;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    @NotNull
    INamespaceFactory getNamespaceFactory();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();

}
