/*
 * Collects a starter's dependencies, each given either as a type alone or as a type plus an
 * instance name.
 */
package de.renmevio.nyssr.service;

import org.jetbrains.annotations.NotNull;

public interface IServiceDependencyList
{
   public void add( @NotNull Class<?> aType );
   public void add( @NotNull Class<?> aType, @NotNull String aName );
}
