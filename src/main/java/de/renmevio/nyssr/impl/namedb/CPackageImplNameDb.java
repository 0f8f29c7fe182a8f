package de.renmevio.nyssr.impl.namedb;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Start helper to register INameDb service. INameDb is a central name database.
 */
public final class CPackageImplNameDb implements IServiceStarter
{
    //------------------------------------------------------------------------------------------------------------------
    // public: IServiceStarter
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Add dependencies to given list.
     * @param aList List for additional dependencies.
     */
    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aList)
    {
        // No dependency
    }

    /**
     * Start INameDb service.
     * @param aServiceRegistry Service registry for registration and for dependency registration.
     */
    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry)
    {
        // Each start registers a new, empty CNameDb, so names stored before a stop are lost. With
        // no dependencies it can start before the services that use it.
        aServiceRegistry.registerService(INameDb.class, new CNameDb());
    }

    /**
     * Stop INameDb service.
     * @param aServiceRegistry Service registry for registration and for dependency registration.
     */
    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry)
    {
        // This removes by type, so any instance registered as INameDb is removed, not only the one
        // created here.
        aServiceRegistry.deregisterServiceType(INameDb.class);
    }
}
