package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents a service provider in the service registry.
 * The dependencies of a service starter is stored with this class.
 * This allows the service registry to resolve dependencies and start a service some time later,
 * when all dependencies are resolved.
 */
final class CServiceStarter {
    /**
     * The registry maps are keyed by the class name of this wrapped starter.
     */
    @NotNull
    private final IServiceStarter mStarter;

    /**
     * A list of dependencies, that must be met to start a service starter
     */
    @NotNull
    private final CServiceDependencyList mDependencies;

    /**
     * Instantiates a new service starter, which requires the given dependencies to be resolved
     * before the method start() can be called.
     *
     * @param aServiceStarter a service starter
     * @param aDependencies   a list of dependencies, that must be available before the start method can be called.
     */
    CServiceStarter(@NotNull IServiceStarter aServiceStarter,
                    @NotNull CServiceDependencyList aDependencies) {
        // Both fields are fixed for the lifetime of the object. The dependency list is stored as
        // given.
        mStarter = aServiceStarter;
        mDependencies = aDependencies;
    }

    /**
     * Returns the dependencies of this starter.
     *
     * @return the dependencies
     */
    @NotNull
    CServiceDependencyList getDependencies() {
        return mDependencies;
    }

    /**
     * Returns the name of the registered starter class
     *
     * @return the starter name
     */
    @NotNull
    String getName() {
        // This is the key in the waiting and started maps, so only one starter per class can be
        // tracked.
        return mStarter.getClass().getName();
    }

    @NotNull
    IServiceStarter getServiceStarter() {
        return mStarter;
    }

    /**
     * Starts the starter
     *
     * @param aRegistry The service registry, which provides all dependencies (like services)
     * @throws Exception exception during start
     */
    void start(@NotNull CServiceRegistry aRegistry) throws Exception {
        // Exceptions propagate to the caller.
        mStarter.start(aRegistry);
    }

    @Override
    @NotNull
    public String toString() {
        // This text appears in the "satisfied starters" trace of printStatus.
        return mStarter.getClass().getName() + "{" + mDependencies + "}";
    }
}
