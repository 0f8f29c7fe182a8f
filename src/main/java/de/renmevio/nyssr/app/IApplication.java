package de.renmevio.nyssr.app;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for applications.<p>
 * Applications can be started multiple times, see {@link #start(IApplicationContext)} and {@link #stop()}.
 * The instances will have individual {@link UUID}, see {@link #getInstanceId()}.
 */
public interface IApplication {

    /**
     * Returns the description that describes this application.
     *
     * @return The description.
     */
    @NotNull IApplicationDescription getDescription();

    /**
     * Returns the {@link UUID} of this instance.
     *
     * @return The {@link UUID}.
     */
    @NotNull UUID getInstanceId();

    /**
     * Notifies the application that it has been stopped.
     */
    void notifyStopped();

    /**
     * Pauses this application.
     */
    void pause();

    /**
     * Is called if the app container requests that we have to stop.
     *
     * @return {@code true} if stopping immediately is okay; {@code false} if we need some delay to finish
     * what we are currently doing otherwise would loose information.
     */
    boolean requestStop();

    /**
     * Resumes this application instance.
     */
    void resume();

    /**
     * Starts this application instance.
     *
     * @param aContext The application context for this instance.
     *
     * @throws Exception if the start failed.
     */
    void start(@NotNull IApplicationContext aContext) throws Exception;

    /**
     * Stops this application
     * @throws Exception if the stop failed.
     */
    void stop() throws Exception;

}
