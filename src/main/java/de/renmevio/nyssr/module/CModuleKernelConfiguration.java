package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.kernel.config.CPackageKernelConfiguration;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.properties.CStringProperties;

/**
 * The kernel configuration module creates the kernel configuration service
 * based on the given properties.
 *
 *
 */
public final class CModuleKernelConfiguration {

	/** Ctor */
	private CModuleKernelConfiguration () {
		// nothing needed here
	}

	/**
	 * Initialize the module
	 * @param aServiceRegistry - service registry
	 * @param aProperties - initial configuration properties
	 */
	public static void initialize (IServiceRegistry aServiceRegistry, CStringProperties aProperties) {
		// The properties are passed to the starter's constructor as given; this method neither
		// reads nor checks them, so null is passed on unchanged.
		aServiceRegistry.addStarter(new CPackageKernelConfiguration(aProperties));
	}

}
