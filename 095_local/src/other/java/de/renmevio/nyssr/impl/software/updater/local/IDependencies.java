/*
 * Supplies the node services the updater classes use: the router for segment reboots, the JSON
 * beautifier and string properties for version text, and the session verifier for reboot requests.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.json.IJsonBeautifier;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
	@NotNull INamespaceRegistry getNamespaceRegistry();
	@NotNull IRouter getRouter();
	@NotNull IJsonBeautifier getJsonWriter();
	@NotNull INodeStringProperties getNodeStringProperties();
	@NotNull IKernelConfiguration getKernelConfiguration();
	@NotNull ISessionVerifier getSessionVerifier();
}
