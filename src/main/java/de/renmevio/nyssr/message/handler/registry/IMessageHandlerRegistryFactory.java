package de.renmevio.nyssr.message.handler.registry;

import org.jetbrains.annotations.NotNull;

/**
 * Each call creates a separate registry; the owner argument must not be null.
 */
public interface IMessageHandlerRegistryFactory {

    /**
     * Creates a new message handler registry.
     *
     * @param aOwner The owner of this registry.
     * @return The new message handler registry, never null.
     */
    @NotNull
    IMessageHandlerRegistry createMessageHandlerRegistry(@NotNull final Object aOwner);
}
