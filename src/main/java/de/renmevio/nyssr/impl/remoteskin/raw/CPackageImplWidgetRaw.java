/*
 * Starts and stops the raw widget-set list as a service, declaring that class's dependencies and
 * keeping at most one instance at a time.
 */
package de.renmevio.nyssr.impl.remoteskin.raw;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWidgetRaw implements IServiceStarter
{
    private IService mService;

    //------------------------------------------------------------------------

    @Override
    public void getDependencies (@NotNull IServiceDependencyList aDependencyList)
    {
        // Delegates so the dependency list stays next to the code that fetches those services in
        // activate.
        CRawWidgetSetList.getDependencies (aDependencyList);
    }

    //------------------------------------------------------------------------

    @Override
    public void start (@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // Repeated start calls keep the existing instance instead of activating a second one.
        if (mService == null)
        {
            mService = new CRawWidgetSetList ();
            mService.activate (aServiceRegistry);
        }
    }

    //------------------------------------------------------------------------

    @Override
    public void stop (@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate (aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh instance.
            mService = null;
        }
    }

    //------------------------------------------------------------------------
}
