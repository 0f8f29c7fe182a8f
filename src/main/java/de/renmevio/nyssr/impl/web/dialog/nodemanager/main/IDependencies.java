/*
 * Gives the factory and its dialogs the shared services without tying them to the starter class
 * that fetches them.
 */
package de.renmevio.nyssr.impl.web.dialog.nodemanager.main;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    @NotNull INamespaceFactory getNamespaceFactory();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();

    IRecordHelper getRecordHelper();
}
