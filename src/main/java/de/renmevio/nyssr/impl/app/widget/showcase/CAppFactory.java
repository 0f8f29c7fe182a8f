package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * NYSSR Widget Showcase Service
 */
public class CAppFactory implements IApplicationFactory, IService {
    /** Dependencies */
    private final IDependencies mDependencies;

    /**
     * Constructor <br>
     * @param aDependencies Dependencies
     */
    public CAppFactory(final IDependencies aDependencies) {
        // The same dependencies are handed to every CApp this factory starts.
        mDependencies = aDependencies;
    }

    /**
     * Activate Service
     * @param aServiceRegistry Service Registry to use
     */
    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        mDependencies.getApplicationFactoryRegistry().registerFactory(this);
    }

    /**
     * Deactivate Service
     * @param aServiceRegistry Service Registry to use
     */
    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // On deactivation the registry is looked up again, not taken from the dependencies. If it
        // is no longer there, deregistration is skipped.
        final IApplicationFactoryRegistry applicationFactoryRegistry =
                aServiceRegistry.getService(IApplicationFactoryRegistry.class);

        if (applicationFactoryRegistry != null) {
            applicationFactoryRegistry.deregisterFactory(this);
        }
    }

    /** Look at IApplicationFactory */
    public IApplicationDescription getApplicationDescription() {
        return CConstants.mDesc;
    }

    /**
     * notifyStopped - Look at IApplicationFactory
     * @param aInstanceId Instance ID of the stopped application
     */
    public void notifyStopped(@NotNull final UUID aInstanceId) {

    }

    /**
     * start - Look at IApplicationFactory
     * @param aContext Application Context to use
     */
    @NotNull
    public IApplication start(@NotNull final IApplicationContext aContext)
            throws Exception {
        final CApp app = new CApp();
        // activate must come first: it stores the dependencies and registers the target before
        // start runs.
        app.activate(mDependencies, aContext);

        // Start Application
        app.start(aContext);
        return app;
    }

    /**
     * stopSafely - Look at IApplicationFactory
     * @param aApplication Application to use
     * @return TRUE if the application stopped normally
     */
    public boolean stopSafely(@NotNull final IApplication aApplication)
            throws Exception {
        // stop runs before notifyStopped, and neither runs if the application refuses.
        final boolean ok = aApplication.requestStop();

        if (ok) {
            aApplication.stop();
            aApplication.notifyStopped();
            return true;
        }

        // A refusal leaves the application running.
        return false;
    }
}
