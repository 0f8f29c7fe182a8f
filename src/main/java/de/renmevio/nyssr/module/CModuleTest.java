package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.test.CPackageTest;

/**
 * Test module to register the test package
 *
 *
 */
public final class CModuleTest {

	/** Ctor */
	private CModuleTest () {
		// nothing needed here
	}

	/**
	 * Registers the test package like any other starter; nothing here limits it to test runs.
	 */
	public static void initialize (final CServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter(new CPackageTest());
	}

}
