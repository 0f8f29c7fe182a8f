/*
 * Gives CBroadcastService its namespace factory, message sender, name database and connection
 * registry. CPackageImplNetworkBroadcast implements it with services fetched in its start method.
 */
package de.renmevio.nyssr.impl.network.broadcast;

import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.IConnectionRegistry;

interface IDependencies {
    INamespaceFactory getNamespaceFactory();
    IMessageSender getMessageSender();
    INameDb getNameDb();
    IConnectionRegistry getConnectionRegistry();
}
