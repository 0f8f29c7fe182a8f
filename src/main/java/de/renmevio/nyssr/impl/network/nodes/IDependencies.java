/*
 * Lets the package starter give the node service the dependencies it fetched during start.
 */
package de.renmevio.nyssr.impl.network.nodes;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;

interface IDependencies {

    IKernelConfiguration getKernelConfiguration();

    INamespaceFactory getNamespaceFactory();

    INameDb getNameDb();

}
