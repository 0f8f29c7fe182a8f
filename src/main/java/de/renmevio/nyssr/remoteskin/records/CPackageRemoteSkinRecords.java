/*
 * Registers the four remote-skin record types with the record registry helper on start and removes
 * the same four on stop. getDependencies names the helper service so the registry can see that
 * start needs it. start and stop each fetch the helper from the registry anew instead of keeping
 * it in a field.
 */
package de.renmevio.nyssr.remoteskin.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRemoteSkinRecords implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRecordRegistryHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);
        // The declared dependency is why a helper is expected here, but this check runs only when
        // assertions are enabled.
        assert helper != null;

        helper.registerRecord(CRecordRemoteSkinShowOptionPane.class);
        helper.registerRecord(CRecordRemoteSkinStartContext.class);
        helper.registerRecord(CRecordRemoteSkinStopContext.class);
        helper.registerRecord(CRecordRemoteSkinStoreWidgetSets.class);
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        IRecordRegistryHelper helper = aServiceRegistry.getService(IRecordRegistryHelper.class);

        // If the helper is already gone, deregistration is skipped and stop returns without error.
        if (helper != null) {
            helper.deregisterRecord(CRecordRemoteSkinShowOptionPane.class);
            helper.deregisterRecord(CRecordRemoteSkinStartContext.class);
            helper.deregisterRecord(CRecordRemoteSkinStopContext.class);
            helper.deregisterRecord(CRecordRemoteSkinStoreWidgetSets.class);
        }
    }
}
