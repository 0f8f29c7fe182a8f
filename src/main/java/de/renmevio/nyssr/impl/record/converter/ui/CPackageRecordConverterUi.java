/*
 * Registers the record converter as a service starter. It declares the converter's dependencies
 * and creates, activates and later deactivates at most one CRecordConverter instance, held in
 * mService.
 */
package de.renmevio.nyssr.impl.record.converter.ui;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/** Package Declaration for Record Converter. */
public class CPackageRecordConverterUi implements IServiceStarter {
    private IService mService;

    /** {@inheritDoc}. */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        CRecordConverter.addDependencies(aDependencyList);
    }

    /** {@inheritDoc}. */
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The null check keeps repeated start calls from building a second frame, and clearing the
        // field in stop lets a later start create a fresh one.
        if (mService == null) {
            mService = new CRecordConverter();
            mService.activate(aServiceRegistry);
        }
    }

    /** {@inheritDoc}. */
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
