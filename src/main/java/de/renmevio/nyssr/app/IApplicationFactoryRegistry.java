package de.renmevio.nyssr.app;

import de.renmevio.nyssr.exception.CException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives access to the installed application factories.
 * {@link #registerFactory(IApplicationFactory)} need to be called by the different factories that
 * want to be part of this SW package.
 * {@link #deregisterFactory(IApplicationFactory)} needs to be called to remove all applications
 * created by a specific factory.
 */
public interface IApplicationFactoryRegistry {

    /**
     * De-registers all {@link IApplication} instances created by this factory.
     *
     * @param aFactory The factory that might have created {@link IApplication} instances.
     *
     * @return {@code true} if at least one application was stopped and/or removed; {@code false} otherwise.
     *
     * @throws CException If something happened.
     *
     * @see #registerFactory(IApplicationFactory)
     */
    boolean deregisterFactory(@NotNull IApplicationFactory aFactory) throws CException;

    /**
     * Returns the instance that describes the {@link IApplication} specified by the {@link UUID}.
     *
     * @param aId The id of the application.
     *
     * @return The found {@link IApplicationDescription} or {@code null} if not found.
     * @throws CException If something happened.
     */
    @Nullable IApplicationDescription getDescriptionByID(@NotNull UUID aId) throws CException;

    /**
     * Returns the list of {@link de.renmevio.nyssr.app.IApplicationFactory} known by the registry.
     *
     * @return The list of factories.
     */
    @NotNull List<IApplicationFactory> getFactories();

    /**
     * Returns the factory that created an application with the given id.
     *
     * @param aId The id of the application.
     *
     * @return The factory that created this app or {@code null}.
     */
    @Nullable IApplicationFactory getFactory(@NotNull UUID aId);

    /**
     * Returns the list of supported/installed applications.
     *
     * @return The list of applications.
     */
    @NotNull Collection<IApplicationDescription> getSupportedApplications();

    /**
     * Registers an instance of the specified {@link IApplicationFactory}.
     *
     * @param aFactory The factory.
     *
     * @return {@code true} if the factory was added; {@code false} otherwise.
     *
     * @throws CException If something happened.
     *
     * @see #deregisterFactory(IApplicationFactory)
     */
    boolean registerFactory(@NotNull IApplicationFactory aFactory) throws CException;

    /**
     * Returns the path to the icon of the given application.
     *
     * @param aId The application id to get.
     *
     * @return The path or the empty {@link String} if the id is invalid or the application does not define the icon.
     */
    @NotNull String getIconPath(@NotNull  UUID aId);
}
