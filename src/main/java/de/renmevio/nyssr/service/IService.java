/*
 * Lifecycle contract for a service: activate and deactivate each receive the service registry and
 * may throw any exception.
 */
package de.renmevio.nyssr.service;

import org.jetbrains.annotations.NotNull;

public interface IService
{
   public void activate( @NotNull IServiceRegistry aRegistry ) throws Exception;
   public void deactivate( @NotNull IServiceRegistry aRegistry ) throws Exception;
}
