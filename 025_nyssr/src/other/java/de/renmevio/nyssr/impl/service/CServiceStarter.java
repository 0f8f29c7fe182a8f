/*
 * Pairs a service starter with the dependency list it was registered with, so both can be kept and
 * passed around as one unit. The starter's fully qualified class name serves as its name and heads
 * its text form. Starting simply hands the registry to the wrapped starter, and any exception
 * passes through to the caller.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

final class CServiceStarter
{
    @NotNull
    private final IServiceStarter               mStarter;

    @NotNull
    private final CServiceDependencyList mDependencies;

    CServiceStarter(@NotNull IServiceStarter aServiceStarter,
                          @NotNull CServiceDependencyList aDependencies)
    {
        mStarter      = aServiceStarter;
        mDependencies = aDependencies;
    }

    @NotNull
    CServiceDependencyList getDependencies()
    {
        return mDependencies;
    }

    @NotNull
    String getName()
    {
        return mStarter.getClass().getName();
    }

    @NotNull
    IServiceStarter getServiceStarter()
    {
        return mStarter;
    }

    void start(@NotNull CServiceRegistry aRegistry) throws Exception
    {
        mStarter.start(aRegistry);
    }

    @Override
    @NotNull
    public String toString()
    {
        return mStarter.getClass().getName() + '{' + mDependencies + '}';
    }
}
