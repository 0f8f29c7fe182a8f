/*
 * Gives the file store access to seven platform services through one object.
 * CPackageImplFileStoreApp implements this interface by returning the services it fetched from the
 * registry in start, and it passes itself to CFileStore as this interface.
 */
package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.job.IJobEngineFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Each getter is annotated non-null, which holds only after the implementing starter has run
 * start.
 */
public interface IDependencies {

	public @NotNull IKernelConfiguration getKernelConfiguration();
	
	public @NotNull ITimerManager getTimerManager();
	
	public @NotNull IJobEngineFactory getJobEngineFactory();
	
	public @NotNull INamespaceFactory getNamespaceFactory();
	
	public @NotNull INamespaceRegistry getNamespaceRegistry();
	
	public @NotNull IHelperForLocalMicroServices getHelperForLocalMicroServices();
	
	public @NotNull IRecordHelper getRecordHelper();
	
}
