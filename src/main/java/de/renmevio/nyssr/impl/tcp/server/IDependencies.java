/*
 * Lets servers and their targets reach the name database, namespace and connection factory that
 * CPackageTcpServer fetched on start.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
  @NotNull
  INameDb getNameDb();

  @NotNull
  INamespace getNamespace();

  @NotNull
  ITcpConnectionFactory getTcpConnectionFactory();
}
