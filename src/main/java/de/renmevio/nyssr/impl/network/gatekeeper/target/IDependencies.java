/*
 * Declares a package-private interface that supplies two collaborators: a namespace factory and a
 * gatekeeper.
 */
package de.renmevio.nyssr.impl.network.gatekeeper.target;

import de.renmevio.nyssr.gatekeeper.IGateKeeper;
import de.renmevio.nyssr.namespace.INamespaceFactory;

interface IDependencies {
    INamespaceFactory getNamespaceFactory();

    IGateKeeper getGateKeeper();
}
