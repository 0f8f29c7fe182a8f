/*
 * Starts and stops the JSON record parser service for the service framework. getDependencies
 * forwards to the static list in CRecordParserJson, which names the slot factory and JSON parser
 * services that its activate method looks up. start creates and activates one parser instance when
 * none is held. stop deactivates it and clears the field, so start and stop can run as a pair
 * again.
 */
package de.renmevio.nyssr.impl.record.parser.json;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRecordParserJson implements IServiceStarter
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
        CRecordParserJson.getDependencies(aDependencyList);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
    {
        // A second start without a stop finds the field set and does nothing, so repeated starts
        // never register a second parser from this starter.
        if (mService == null)
        {
            mService = new CRecordParserJson();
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
            // Clearing the field lets a later start build and activate a new parser instance.
            mService = null;
        }
    }
}
