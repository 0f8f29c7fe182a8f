/*
 * Registers one CThreadFactory as the IThreadFactory service on start and removes that service
 * type on stop. It declares no dependencies of its own, since building the factory needs no other
 * service.
 */
package de.renmevio.nyssr.impl.thread;

import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.thread.IThreadFactory;

import org.jetbrains.annotations.NotNull;

public final class CPackageThread implements IServiceStarter
{
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList)
    {
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.registerService(IThreadFactory.class, new CThreadFactory());
    }
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry)
    {
        // Only the type is passed here, so the instance created in start is not referenced when
        // deregistering.
        aServiceRegistry.deregisterServiceType(IThreadFactory.class);
    }
}
