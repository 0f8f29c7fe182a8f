/*
 * Exposes the target's kernel configuration to code inside this package.
 */
package de.renmevio.nyssr.impl.local.file.store.service;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

interface ILocalDependencies
{
   IKernelConfiguration getKernelConfiguration();
}
