/*
 * Gives the file registry target access to the kernel services it needs, supplied by
 * CPackageImplFileRegistry once start has looked them up.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

	@NotNull
	IKernelConfiguration getKernelConfiguration();

	@NotNull
	INamespaceFactory getNamespaceFactory();

	@NotNull
	IHelperForLocalMicroServices getHelperForLocalMicroServices();

	@NotNull
	IRecordHelper getRecordHelper();

}
