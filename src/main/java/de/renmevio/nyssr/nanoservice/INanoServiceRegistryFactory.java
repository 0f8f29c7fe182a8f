package de.renmevio.nyssr.nanoservice;

import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a nanoservice registry for a service id; deleteRegistry takes such a registry back for
 * removal.
 */
public interface INanoServiceRegistryFactory {

    /**
     * Create a new nanoservice record registry.
     * @param aServiceId the service id
     * @return the nanoservice record registry
     */
    @NotNull
    INanoServiceRegistry createRegistry(@NotNull IId aServiceId);

    /**
     * Delete the registry.
     * @param aRegistry the registry
     */
    void deleteRegistry(@NotNull INanoServiceRegistry aRegistry);

}
