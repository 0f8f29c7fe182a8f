/*
 * Declares a factory that creates a target registry bound to a namespace, its address and a
 * message queue registry.
 */
package de.renmevio.nyssr.target.registry;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.namespace.INamespace;

import org.jetbrains.annotations.NotNull;

public interface ITargetRegistryFactory
{
    @NotNull
    ITargetRegistry createTargetRegistry(@NotNull
                                         final INamespace aNamespace,
                                         @NotNull
                                         final CNamespaceAddress aNamespaceAddress,
                                         @NotNull
                                         final IMessageQueueRegistry aMessageQueueRegistry)
        throws CException;
}
