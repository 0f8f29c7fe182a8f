package de.renmevio.nyssr.impl.message.sender;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * This is the start helper class for an IService.
 */
public final class CPackageImplMessageSender implements IServiceStarter
{
    private  IService    mService;

    //------------------------------------------------------------------------------------------------------------------
    // public: IServiceStarter
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList)
    {
        // Delegating keeps the dependency list next to the code that fetches those services in
        // activate.
        CMessageSender.addDependencies(aDependencyList);
    }

    /**
     * Start IService.
     * @param aServiceRegistry Service registry for registration and for dependency registration.
     * @exception Exception All exceptions, will result in a startup failure.
     */
    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // Repeated start calls keep the existing instance. stop clears it, so a later start
        // creates and activates a fresh sender.
        if(mService == null)
        {
            mService = new CMessageSender();
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * Stop IService.
     * @param aServiceRegistry Service registry for registration.
     * @exception Exception All exceptions.
     */
    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if(mService != null)
        {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
