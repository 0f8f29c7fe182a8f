/*
 * Lookup services that the factory and each connection share. CPackageTcpConnection implements it
 * and fills the values in start.
 */
package de.renmevio.nyssr.impl.tcp.connection;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.stream.hook.IStreamHookFactory;

import org.jetbrains.annotations.NotNull;

interface IDependencies
	{
	@NotNull INameDb getNameDb();

	@NotNull INamespaceFactory getNamespaceFactory();

	@NotNull IStreamHookFactory getStreamHookFactory();
	}
