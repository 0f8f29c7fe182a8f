/*
 * Read-only access to the five services resolved when the package starts. CPackageImplWebSocket
 * implements it, and the server target and each connection use it to reach those services.
 */
package de.renmevio.nyssr.impl.web.socket;

import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

interface IDependencies
{
    INamespaceFactory getNamespaceFactory();
    IJsonParser getJsonParser();
    IJsonCompactWriter getJsonCompactWriter();
    IKernelConfiguration getKernelConfiguration();
    ISessionVerifier getSessionVerifier();
}
