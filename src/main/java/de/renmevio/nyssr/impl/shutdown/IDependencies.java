/*
 * Supplies the namespace registry in which the shutdown target registers itself.
 */
package de.renmevio.nyssr.impl.shutdown;

import de.renmevio.nyssr.namespace.INamespaceRegistry;

interface IDependencies {

    INamespaceRegistry getNamespaceRegistry();

}
