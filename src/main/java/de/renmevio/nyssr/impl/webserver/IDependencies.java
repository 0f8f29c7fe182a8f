/*
 * Narrow view of the owning starter that gives the factory its kernel configuration.
 */
package de.renmevio.nyssr.impl.webserver;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
  @NotNull
  IKernelConfiguration getKernelConfiguration();
}
