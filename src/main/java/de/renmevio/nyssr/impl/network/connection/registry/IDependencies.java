/*
 * Gives the connection registry classes one handle to the services fetched by the package starter,
 * so a constructor such as CTransportPrimer's takes one argument instead of nine.
 * CPackageImplNetworkConnectionRegistry implements it and passes itself to CConnectionRegistry;
 * its getters return null until its start has run.
 */
package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.impl.network.transport.ITransportFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.timer.ITimerManager;

interface IDependencies {

    /*******************************************************************************************************************
     * Individual Methods
     ******************************************************************************************************************/

   IMessageSender getMessageSender();
   INameDb getNameDb();
   INamespaceFactory getNamespaceFactory();
   INodeInfoDatabase getNodeInfoDatabase();
   IRouter getRouter();
   ITransportFactory getTransportFactory();
   ITimerManager getTimerManager();
   IKernelConfiguration getKernelConfiguration();
   IRoutingHintRegistry getRoutingHintRegistry();

}
