/*
 * Gives the registry the services it needs, supplied by CPackageAppInstanceRegistry after start
 * has fetched them from the service registry.
 */
package de.renmevio.nyssr.impl.app.instance.registry;

import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.IRecordHelper;

interface IDependencies {
    IApplicationPresetRegistry getApplicationPresetRegistry();

    IKernelConfiguration getKernelConfiguration();

    INameDb getNameDb();

    IRecordHelper getRecordHelper();
}
