/*
 * Builds TCP clients and gives each one the name database, timer manager, TCP namespace and
 * connection factory. activate fetches these from the service registry and then registers this
 * object as the client factory, so createClient depends on activate having run. createClient
 * activates a fresh client and, on any failure, tears it down and rethrows the cause wrapped in a
 * CException.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpClientFactory;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
import de.renmevio.nyssr.timer.ITimerManager;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tcp client factory implementation.
 */
final class CTcpClientFactory implements ITcpClientFactory, IService {

    /**
     * Selects the namespace service by filter; the same string declares the dependency and fetches
     * the service, so the two stay in step.
     */
    static final String FILTER = "nid=TCP";

    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpClientFactory.class);

    private INameDb mNameDb;
    private ITimerManager mTimerManager;
    private INamespace mNamespace;
    private ITcpConnectionFactory mTcpConnectionFactory;


    /**
     * Must list the same services and filter that activate fetches from the registry.
     */
    static void addDependencies(@NotNull IServiceDependencyList aDependencyList) {

        aDependencyList.add(INameDb.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(INamespace.class, FILTER);
        aDependencyList.add(ITcpConnectionFactory.class);
    }


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {

        mNameDb = aServiceRegistry.getService(INameDb.class);
        mTimerManager = aServiceRegistry.getService(ITimerManager.class);
        mNamespace = aServiceRegistry.getService(INamespace.class, FILTER);
        mTcpConnectionFactory = aServiceRegistry.getService(ITcpConnectionFactory.class);

        aServiceRegistry.registerService(ITcpClientFactory.class, this);
    }


    @Override
    @NotNull
    public ITcpClient createClient(@Nullable CTargetAddress aOwner, @NotNull CStringProperties aProperties)
            throws CException {

        CTcpClient client = new CTcpClient();

        try {
            client.activateInstance(mNameDb, mTimerManager, mNamespace, aOwner, mTcpConnectionFactory, aProperties);
            return client;
        }
        catch (Exception e) {
            try {
                // Cleanup errors are swallowed so that the original failure is the one reported,
                // wrapped as CException 2.
                client.deactivateInstance();
            } catch (Exception ignored) {
            }
            throw new CException(2).append(e);
        }
    }


    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {

        aServiceRegistry.deregisterService(this);
    }


    @Override
    public void deleteClient(@NotNull ITcpClient aClient) {

        try {
            // Only disconnects; the client's target is not deactivated and the owner is not
            // notified, as dispose would do.
            aClient.disconnect();
        }
        catch (CException e) {
            LOG.error(e, "Error disconnecting the TCP client {}", aClient.toString());
        }
    }


}
