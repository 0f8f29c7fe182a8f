package de.renmevio.nyssr.app;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The basic functions required for application factories.
 */
public interface IApplicationFactory {

    /**
     * Returns the {@link IApplicationDescription} that describes this application.
     *
     * @return The description.
     */
    IApplicationDescription getApplicationDescription();

    /**
     * The instance with the given id is stopped.
     * @param aInstanceId The instance to stop.
     */
    void notifyStopped(@NotNull UUID aInstanceId);

    /**
     * Starts the application that is created by this factory.
     * @param aContext The context into which this application will be started.
     * @return The instance of the application that has been started.
     * @exception Exception if the start failed.
     */
    @NotNull IApplication start(@NotNull IApplicationContext aContext) throws Exception;

    /**
     * Stops the given applications.
     *
     * @param aApplication The application to stop.
     *
     * @return {@code true} if it has been stopped; {@code false} otherwise.
     *
     * @throws Exception something happened.
     */
    boolean stopSafely(@NotNull IApplication aApplication) throws Exception;
}
