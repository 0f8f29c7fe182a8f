/*
 * Supplies the kernel configuration that the daemon factory reads its settings from.
 */
package de.renmevio.nyssr.impl.httpd;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
	@NotNull
	IKernelConfiguration getKernelConfiguration();
}
