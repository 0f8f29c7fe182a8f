/*
 * Starts and stops the remote-skin connector as a service and supplies it with the namespace
 * registry through IDependencies, which this class implements itself. start fetches the registry
 * before creating the connector, because the connector's activate asks for it straight away to
 * register its target.
 */
package de.renmevio.nyssr.impl.remoteskin.server.connector;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinServerConnector
        implements IServiceStarter,
                   IDependencies
{
    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private IService mService;
    private INamespaceRegistry mNamespaceRegistry;

    //------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------

    @Override
    public void getDependencies (@NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add (INamespaceRegistry.class);
        // the connector registers its target in the SYSTEM namespace
        aDependencyList.add (INamespace.class, "nid=SYSTEM");
    }

    //------------------------------------------------------------------------

    @Override
    public void start (@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // A second start while running does nothing.
        if (mService == null)
        {
            // Must be set before activate below, which reads it through getNamespaceRegistry.
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow (INamespaceRegistry.class);
            mService = new CRemoteSkinConnector (this);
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
            // Dropping the instance lets a later start build a new connector; the stored registry
            // is kept and fetched again on that start.
            mService = null;
        }
    }

    //------------------------------------------------------------------------
    // IDependencies

    @Override
    public INamespaceRegistry getNamespaceRegistry ()
    {
        // Null until start has run.
        return mNamespaceRegistry;
    }

    //------------------------------------------------------------------------
}
