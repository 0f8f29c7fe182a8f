/*
 * Service that creates CTcpClient instances, registered in the service registry as
 * ITcpClientFactory. createClient builds a client and activates it with the shared dependencies.
 * If activation fails, it calls deactivateInstance and wraps the cause in a CException. A client
 * is returned whenever its first connect returned without throwing, which includes a failure that
 * armed a retry timer. deleteClient only disconnects, so the client's target and retry state
 * remain.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpClientFactory;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CTcpClientFactory
        implements ITcpClientFactory,
        IService {

    static final String FILTER = "nid=TCP";
    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpClientFactory.class);
    private final IDependencies mDependencies;

    //-------------------------------------------------------------------------------------------
    // constructions section
    //-------------------------------------------------------------------------------------------

    CTcpClientFactory(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    /**
     * Registers this factory as the tcp client factory service.
     */
    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
        // activate and deactivate pair this registration with its removal.
        aServiceRegistry.registerService(ITcpClientFactory.class, this);
    }


    @Override @NotNull
    public ITcpClient createClient(@Nullable CTargetAddress aOwner, @NotNull final CStringProperties aProperties) throws CException {
        CTcpClient client = new CTcpClient();

        try {
            client.activateInstance(mDependencies, aOwner, aProperties);
        } catch (Exception e) {

            try {
                // Undoes partial activation; errors from this cleanup are swallowed so that the
                // cause reported is the original one.
                client.deactivateInstance();
            } catch (Exception e2) {
                //ignore
            }
            // The cause is wrapped with the EXCEPTION result code.
            throw new CException(CResultCode.EXCEPTION).append(e);
        }
        return client;
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public void deleteClient(@NotNull ITcpClient aClient)
    {
    	//deleteClient closes the connection only, not dispose the source
    	try {
			// Only the connection is closed; dispose is what removes the target and notifies the
			// owner.
			aClient.disconnect();
		} catch (CException e) {
			LOG.error(e, "Error disconnecting the TCP client {}", aClient.toString());
		}
    }
}
