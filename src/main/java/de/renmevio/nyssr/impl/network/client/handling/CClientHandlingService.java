/*
 * Holds one routing switch read from the kernel configuration and exposes it through
 * IClientHandlingService. The kernel configuration is reached through the IDependencies object
 * given at construction. activate reads the "network" preferences node into the flag, then
 * registers the service. deactivate only deregisters it and leaves the flag unchanged.
 */
package de.renmevio.nyssr.impl.network.client.handling;

import de.renmevio.nyssr.network.client.handling.IClientHandlingService;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilBoolean;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * The client handling service.
 */
class CClientHandlingService
implements IService,
           IClientHandlingService
{
    /**
     * Readonly dependencies.
     */
    private final @NotNull IDependencies mDependencies;
    
    /**
     * Flag to enable the alternate client routing route.
     */
    private boolean mAlternateClientRouting;
    
    /**
     * Create new instance.
     * @param aDependencies The dependencies. Can't be null.
     */
    CClientHandlingService(@NotNull IDependencies aDependencies)
    {
        super();
        
        // The flag stays false until activate reads the preferences.
        mAlternateClientRouting = false;
        mDependencies = aDependencies;
    }
    
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // Reading before registering means any caller that finds this service in the registry
        // already sees the configured value.
        readPreferences();
        aServiceRegistry.registerService(IClientHandlingService.class, this);
    }
    
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        aServiceRegistry.deregisterService(this);
    }
    
    /**
     * Read the configuration settings.
     */
    private void readPreferences()
    {
        Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("network"); //$NON-NLS-1$
        
        // A missing key comes back as null, and fromString receives false as its default argument.
        String alternate = preferences.get("network.routing.client.alternate", null); //$NON-NLS-1$
        mAlternateClientRouting = CUtilBoolean.fromString(alternate, false);
    }

    @Override
    public boolean isAlternateRoutingEnabled()
    {
        // Returns the value read at the last activate call, or false if activate has not run.
        return mAlternateClientRouting;
    }
}
