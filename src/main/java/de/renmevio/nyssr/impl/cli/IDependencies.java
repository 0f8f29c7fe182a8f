/*
 * Supplies the CLI target with the registry it gets the SYSTEM namespace from.
 */
package de.renmevio.nyssr.impl.cli;

import de.renmevio.nyssr.namespace.INamespaceRegistry;

interface IDependencies {
    INamespaceRegistry getNamespaceRegistry();
}
