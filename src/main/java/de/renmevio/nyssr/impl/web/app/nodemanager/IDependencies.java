package de.renmevio.nyssr.impl.web.app.nodemanager;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Gives CAppFactory and the app instances the services that the package starter resolved in start.
 */
interface IDependencies {

    @NotNull INamespaceFactory getNamespaceFactory();

    @NotNull IRecordHelper getRecordHelper();
}
