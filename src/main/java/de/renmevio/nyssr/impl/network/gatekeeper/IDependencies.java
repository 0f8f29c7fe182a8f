/*
 * Package-private interface that supplies the kernel configuration and name database within this
 * package.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;

interface IDependencies
{
	IKernelConfiguration getKernelConfiguration();

	INameDb getNameDb();
}
