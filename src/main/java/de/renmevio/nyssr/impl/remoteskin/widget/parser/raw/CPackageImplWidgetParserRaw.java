/*
 * Starts and stops the raw JSON widget-set parser as a service. Its dependencies come from
 * CRemoteSkinRawJsonParser, which lists IJsonParser, because the new parser looks that service up
 * when start activates it. start builds the parser only if none is held, and stop deactivates it
 * and clears the field so a later start creates a new one.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.parser.raw;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWidgetParserRaw implements IServiceStarter
{
    private IService mService;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        CRemoteSkinRawJsonParser.getDependencies(aDependencyList);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (null == mService)
        {
            mService = new CRemoteSkinRawJsonParser();
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (null != mService)
        {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
