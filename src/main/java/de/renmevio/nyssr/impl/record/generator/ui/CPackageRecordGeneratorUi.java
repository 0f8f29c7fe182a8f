/*
 * Service starter that owns at most one CMainFrame. start creates and activates the frame only
 * when none exists. stop deactivates it and drops the reference, so a later start builds a new
 * frame. Its dependencies are the services listed by CMainFrame.addDependencies.
 */
package de.renmevio.nyssr.impl.record.generator.ui;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRecordGeneratorUi implements IServiceStarter
{
    private IService mService;

    @Override
    public void getDependencies( final @NotNull IServiceDependencyList aDependencyList )
    {
        CMainFrame.addDependencies( aDependencyList );
    }

    @Override
    public void start( final @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( (mService == null) )
        {
            mService = new CMainFrame();
            mService.activate( aServiceRegistry );
        }
    }

    @Override
    public void stop( final @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        if( (mService != null) )
        {
            mService.deactivate( aServiceRegistry );
            mService = null;
        }
    }
}
