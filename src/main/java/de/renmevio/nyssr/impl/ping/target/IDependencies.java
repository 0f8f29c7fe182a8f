/*
 * Gives the ping target the namespace registry that its starter fetched.
 */
package de.renmevio.nyssr.impl.ping.target;

import de.renmevio.nyssr.namespace.INamespaceRegistry;

interface IDependencies
{
  INamespaceRegistry getNamespaceRegistry();
}
