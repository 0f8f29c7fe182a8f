package de.renmevio.nyssr.impl.remoteskin.server.context;

import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinConnector;

/**
 * The services the server context factory and its contexts need, handed on by the package starter.
 */
interface IDependencies
{
    IJsonCommandFactory getJsonCommandFactory();

    IRemoteSkinConnector getRemoteSkinConnector();

    INamespaceRegistry getNamespaceRegistry();
}
