/*
 * Callbacks run synchronously after namespace changes; the registry swallows any exception they
 * throw.
 */
package de.renmevio.nyssr.impl.namespace.registry;

import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;

public interface INamespaceListener {

    void notifyNamespaceDeregistered(@NotNull IId aNID) throws Exception;

    void notifyNamespaceRegistered(@NotNull IId aNID) throws Exception;
}
