/*
 * Services the updater's local classes get from their host: router, JSON beautifier, node string
 * properties, namespace registry and kernel configuration. All are annotated as never null.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.json.IJsonBeautifier;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.properties.string.INodeStringProperties;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
	@NotNull
	INamespaceRegistry getNamespaceRegistry();
	
	@NotNull
	IRouter getRouter();
	
	@NotNull
	IJsonBeautifier getJsonWriter();
	
	@NotNull
	INodeStringProperties getNodeStringProperties();
	
	@NotNull
	IKernelConfiguration getKernelConfiguration();
}
