/*
 * Gives the connection printer target the namespace registry its starter fetched.
 */
package de.renmevio.nyssr.impl.net.connection.printer;

import de.renmevio.nyssr.namespace.INamespaceRegistry;

interface IDependencies {

	INamespaceRegistry getNamespaceRegistry();

}
