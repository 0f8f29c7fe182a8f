/*
 * Gives the connector the namespace registry without tying it to its starter.
 */
package de.renmevio.nyssr.impl.remoteskin.server.connector;

import de.renmevio.nyssr.namespace.INamespaceRegistry;

interface IDependencies
{
    INamespaceRegistry getNamespaceRegistry ();
}
