/*
 * Supplies the session verifier with kernel configuration, system namespace and record helper;
 * CPackageImplSessionVerifier implements it with the services it fetched in start.
 */
package de.renmevio.nyssr.impl.session.verifier;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

interface IDependencies 
{
 @NotNull IKernelConfiguration getKernelConfiguration();
 @NotNull INamespace           getSystemNamespace();
 @NotNull IRecordHelper        getRecordHelper();
 
 
} //IDependencies
