/*
 * Starts and stops the JSON record writer service. It works like the parser's starter: start
 * creates and activates a single CRecordWriterJson when none is held, and stop deactivates it and
 * clears the field.
 */
package de.renmevio.nyssr.impl.record.writer.json;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * getDependencies stays empty because CRecordWriterJson.activate looks up no other service; it
 * only registers itself under IRecordWriterJson.
 */
public class CPackageImplRecordWriterJson implements IServiceStarter
{
    // -----------------------------------------------------------------------------------------------------------------
    // attributes
    // -----------------------------------------------------------------------------------------------------------------
    private IService mService;

    // -----------------------------------------------------------------------------------------------------------------
    // Methoden
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
    {

    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        // The guard keeps the already active writer on a repeated start instead of registering
        // another one.
        if (mService == null)
        {
            mService = new CRecordWriterJson();
            mService.activate(aServiceRegistry);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh writer.
            mService = null;
        }
    }
}
