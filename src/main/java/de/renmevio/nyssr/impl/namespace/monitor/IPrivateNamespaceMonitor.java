/*
 * Trigger side of the namespace monitor, registered by CNamespaceMonitor next to
 * INamespaceMonitor, through which namespace registration and deregistration are reported to
 * matching observers.
 */
package de.renmevio.nyssr.impl.namespace.monitor;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;

public interface IPrivateNamespaceMonitor
{
    void triggerNamespaceDeregistered(IId aNID) throws CException;
    void triggerNamespaceRegistered(IId aNID) throws CException;
}
