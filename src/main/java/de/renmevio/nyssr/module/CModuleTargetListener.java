package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.target.listener.CPackageImplTargetListener;

import org.jetbrains.annotations.NotNull;

/**
 * Module to initialize the target listener service
 *
 *
 */
public final class CModuleTargetListener {

	/** Ctor */
	private CModuleTargetListener () {
		// nothing needed here
	}

	/**
	 * Adds the listener service; its target counterpart is registered by the kernel targets
	 * module.
	 */
	public static void initialize (@NotNull CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageImplTargetListener());
	}

}
