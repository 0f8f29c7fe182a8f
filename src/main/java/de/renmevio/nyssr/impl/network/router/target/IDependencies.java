/*
 * Declares a package-private set of getters through which code in this package obtains its name
 * database, routers, node info database and namespace factory.
 */
package de.renmevio.nyssr.impl.network.router.target;

import de.renmevio.nyssr.impl.network.router.IInternalRouter;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.IRouter;

import org.jetbrains.annotations.NotNull;

interface IDependencies {


    @NotNull INameDb getNameDb();
    /**
     * The public and internal routers come from separate getters, and each getter here is
     * annotated as never returning null.
     */
    @NotNull IRouter getRouter();
    @NotNull IInternalRouter getInternalRouter();
    @NotNull INodeInfoDatabase getNodeInfoDatabase();
    @NotNull INamespaceFactory getNamespaceFactory();


}
