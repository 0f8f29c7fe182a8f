/*
 * Static entry point that hooks the preferences package into a service registry by adding a
 * CPackagePreferences starter; the private constructor blocks instantiation.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.preferences.CPackagePreferences;
import de.renmevio.nyssr.service.IServiceRegistry;

public final class CModulePreferences {
    private CModulePreferences() {
    }

    public static void initialize(IServiceRegistry aServiceRegistry) {
        aServiceRegistry.addStarter(new CPackagePreferences());
    }
}
