/*
 * Gives targets the system signal dispatcher without the whole factory.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;

interface IPrivateDependencies
{
    IPropertySignalDispatcher getSystemSignalDispatcher();
}
