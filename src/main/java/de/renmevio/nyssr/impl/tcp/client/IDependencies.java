/*
 * The services a TCP client needs. They are passed from CPackageTcpClient through the factory to
 * each CTcpClient and its target, so none of these looks up the registry itself.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull
    INameDb getNameDb();

    @NotNull
    ITimerManager getTimerManager();

    @NotNull
    INamespaceFactory getNamespaceFactory();

    @NotNull
    ITcpConnectionFactory getTcpConnectionFactory();
}
