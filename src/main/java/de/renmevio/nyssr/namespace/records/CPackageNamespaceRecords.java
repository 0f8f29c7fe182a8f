/*
 * Registers the create, delete and list namespace record classes with the record registry helper
 * on start and deregisters the same three on stop. The helper is declared as this service's only
 * dependency and is looked up again in each of start and stop.
 */
package de.renmevio.nyssr.namespace.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The type Package namespace records.
 */
public class CPackageNamespaceRecords implements IServiceStarter {

    /**
     * Create a Package-Namespace-Records (PNR) service.
     */
    public CPackageNamespaceRecords() {
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    /** {@inheritDoc} */
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        var helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // This check runs only when assertions are enabled; otherwise a missing helper fails with
        // a NullPointerException at the first registration.
        assert helper != null;

        helper.registerRecord(CRecordCreateNamespace.class);
        helper.registerRecord(CRecordDeleteNamespace.class);
        helper.registerRecord(CRecordGetNamespaceList.class);
    }

    /** {@inheritDoc} */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        var helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        // Stop tolerates an absent helper by skipping deregistration instead of failing.
        if (helper != null) {
            helper.deregisterRecord(CRecordCreateNamespace.class);
            helper.deregisterRecord(CRecordDeleteNamespace.class);
            helper.deregisterRecord(CRecordGetNamespaceList.class);
        }
    }

}
