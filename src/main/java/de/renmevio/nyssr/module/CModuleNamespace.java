/*
 * Wires the record and namespace machinery into the service registry by adding seven package
 * starters: the namespace registry, namespace records, the namespace implementation, two record
 * helper packages, a namespace creator and a namespace monitor. The static initialize requires a
 * non-null concrete CServiceRegistry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.namespace.CPackageImplNamespace;
import de.renmevio.nyssr.impl.namespace.creator.CPackageImplNamespaceCreator;
import de.renmevio.nyssr.impl.namespace.monitor.CPackageImplNamespaceMonitor;
import de.renmevio.nyssr.impl.namespace.registry.CPackageImplNamespaceRegistry;
import de.renmevio.nyssr.impl.record.helper.CPackageImplRecordHelper;
import de.renmevio.nyssr.impl.record.registry.helper.CPackageImplRecordRegistryHelper;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.namespace.records.CPackageNamespaceRecords;

import org.jetbrains.annotations.NotNull;

/**
 * The namespace module provides the record/namespace mechanism of NYSSR
 *
 *
 */
public final class CModuleNamespace {
	
    /** Ctor */
    private CModuleNamespace () {
        // nothing needed here
    }

    /**
     * Initialize module
     * @param aServiceRegistry - service registry
     */
    public static void initialize (final @NotNull CServiceRegistry aServiceRegistry) {
        // The namespace registry is added first, before the namespace records and the namespace
        // implementation.
        aServiceRegistry.addStarter(new CPackageImplNamespaceRegistry());
        aServiceRegistry.addStarter(new CPackageNamespaceRecords());
        aServiceRegistry.addStarter(new CPackageImplNamespace());
        // The two record helper packages follow the namespace implementation and come before the
        // creator.
        aServiceRegistry.addStarter(new CPackageImplRecordHelper());
        aServiceRegistry.addStarter(new CPackageImplRecordRegistryHelper());
        aServiceRegistry.addStarter(new CPackageImplNamespaceCreator());
        // The namespace monitor is added last.
        aServiceRegistry.addStarter(new CPackageImplNamespaceMonitor());
    }

}
