/*
 * Starter that reports its dependencies by filling the given IServiceDependencyList, then is
 * started and stopped with the service registry.
 */
package de.renmevio.nyssr.service;

import org.jetbrains.annotations.NotNull;

public interface IServiceStarter
{
   public void getDependencies( @NotNull IServiceDependencyList aDependencies );
   public void start( @NotNull IServiceRegistry aRegistry ) throws Exception;
   public void stop( @NotNull IServiceRegistry aRegistry ) throws Exception;
}
