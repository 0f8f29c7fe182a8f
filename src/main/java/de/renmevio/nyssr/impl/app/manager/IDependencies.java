/*
 * Gives the manager code read access to the services it uses. CPackageImplApplicationManager
 * implements it by returning the instances it fetched during start, so every getter yields null
 * before then. CUtilStopper reaches the factory registry, namespace factory and internal instance
 * registry through it.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.IApplicationInstanceRegistry;
import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.impl.app.instance.registry.IInternalApplicationInstanceRegistry;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;

interface IDependencies {

    IApplicationInstanceRegistry getApplicationInstanceRegistry();

    IInternalApplicationInstanceRegistry getInternalApplicationInstanceRegistry();

    IApplicationPresetRegistry getApplicationPresetRegistry();

    IApplicationFactoryRegistry getApplicationFactoryRegistry();

    INamespaceFactory getNamespaceFactory();

    IRecordHelper getRecordHelper();

}
