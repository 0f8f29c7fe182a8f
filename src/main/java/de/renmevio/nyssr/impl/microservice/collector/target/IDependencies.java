/*
 * Supplies the target's collaborators: the router for the neighbour check, the namespace factory
 * for the SYSTEM namespace, the public and private registry collectors, and the client handling
 * service that switches alternate routing.
 */
package de.renmevio.nyssr.impl.microservice.collector.target;

import de.renmevio.nyssr.impl.microservice.collector.IPrivateMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.client.handling.IClientHandlingService;
import de.renmevio.nyssr.network.router.IRouter;

interface IDependencies {
    IRouter getRouter();
    INamespaceFactory getNamespaceFactory();
    IMicroServiceRegistryCollector getMicroServiceRegistryCollector();
    IPrivateMicroServiceRegistryCollector getPrivateMicroServiceRegistryCollector();
    IClientHandlingService getClientHandlingService();
}
