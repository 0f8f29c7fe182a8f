/*
 * Marker interface with no methods, implemented by the context target.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

public interface IRemoteSkinClientContextTarget
{
}
