/*
 * Runs the TCP client and server manager as a kernel service. On activation it fetches the client
 * and server factories and the name database, and registers a message target under the well-known
 * TCP factory ID in the filtered namespace. It then builds every enabled server and client listed
 * under the kernel's "tcp" preferences and finally registers itself as ITcpFactory. createClient
 * and createServer validate their arguments, reject duplicates, pack the values into string
 * properties for the underlying factory, store the result in a concurrent map keyed by UUID and
 * send a created notification. Deletions find the entry, remove it from its map, pass it to the
 * factory for deletion and send a deleted notification through the same target, so activate must
 * run before any create or delete call.
 */
package de.renmevio.nyssr.impl.tcp.factory;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.INetworkReady;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpClient;
import de.renmevio.nyssr.tcp.ITcpClientFactory;
import de.renmevio.nyssr.tcp.ITcpFactory;
import de.renmevio.nyssr.tcp.ITcpServer;
import de.renmevio.nyssr.tcp.ITcpServerFactory;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientCreated;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyClientDeleted;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyServerCreated;
import de.renmevio.nyssr.tcp.records.CRecordTcpNotifyServerDeleted;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CTcpFactory implements ITcpFactory, IService
{
    // *****************************************************************************************************************
    // * Constants and Fields
    // *****************************************************************************************************************
    private static final String FILTER = "nid=TCP";
    private static final ILogger LOG = CLoggerFactory.getLogger(CTcpFactory.class);

    /**
     * Clients keyed by their UUID; the concurrent map lets getters iterate or copy values while
     * entries are added or removed, and lookup by host and port is a linear scan over the values.
     */
    private final Map<UUID, ITcpClient> mClients = new ConcurrentHashMap<>();
    /**
     * Servers keyed by their UUID; lookup by port scans the values the same way.
     */
    private final Map<UUID, ITcpServer> mServers = new ConcurrentHashMap<>();

    /**
     * Assigned in activate; every notify method and deactivate dereference it, so calls before
     * activation fail with a NullPointerException.
     */
    private CTargetForTcpFactory mTarget;
    private ITcpClientFactory mTcpClientFactory;
    private ITcpServerFactory mTcpServerFactory;

    /**
     * Holds an exception made on the first activation purely to capture its call stack; it stays
     * non-null afterwards, so each later activation prints both stacks to stderr.
     */
    private Exception mException = null;

    // *****************************************************************************************************************
    // * Implementation
    // *****************************************************************************************************************
    static void addDependencies(IServiceDependencyList aDependencyList)
    {
        // Services that must be present before activate runs; all but INetworkReady are fetched
        // there, and INetworkReady only delays activation until it appears.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(INameDb.class);
        aDependencyList.add(INamespace.class, FILTER);
        aDependencyList.add(ITcpClientFactory.class);
        aDependencyList.add(ITcpServerFactory.class);
        aDependencyList.add(INetworkReady.class); // wait for the network to be ready
    }

    /**
     * Order matters: the target is registered before configured endpoints are built because their
     * creation sends notifications through it, and the service itself is registered last, so
     * ITcpFactory becomes visible only after configured endpoints exist.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws CException
    {
        LOG.debug("Activate {}", getClass().getSimpleName());

        INameDb nameDb = aServiceRegistry.getService(INameDb.class);
        mTcpClientFactory = aServiceRegistry.getService(ITcpClientFactory.class);
        mTcpServerFactory = aServiceRegistry.getService(ITcpServerFactory.class);

        INamespace ns = aServiceRegistry.getServiceOrThrow(INamespace.class, FILTER);
        // The target gets the name database and a back-reference to this factory, so incoming
        // messages can reach the create and delete methods.
        mTarget = new CTargetForTcpFactory(nameDb, this);
        ns.getTargetRegistry().registerTarget(mTarget, CWellKnownTID.TCP_FACTORY);

        // on a repeated activation print where the first and the current one came from
        if (mException == null)
        {
            mException = new Exception();
        }
        else
        {
            System.err.println("StackTrace 1:");
            mException.printStackTrace();
            System.err.println("StackTrace 2:");
            new Exception().printStackTrace();
        }

        // deploy the default services..
        IKernelConfiguration kernelConfiguration = aServiceRegistry.getService(IKernelConfiguration.class);
        // Without a kernel configuration no endpoints are built from preferences, but the service
        // is still registered below.
        if (kernelConfiguration == null)
        {
            LOG.warn("Missing KernelProperties");
        }
        else
        {
            // Expected layout is tcp/server/<name> and tcp/client/<name>, one child node per
            // endpoint; for example children "a" with enabled=false and "b" without the key yield
            // only "b", because the key defaults to true.
            Preferences tcpPreferences = kernelConfiguration.getPreferences("tcp");

            // Servers
            try
            {
                Preferences preferences = tcpPreferences.node("server");
                String[] children = preferences.childrenNames();
                for (String child: children)
                {
                    Preferences singlePreferences = preferences.node(child);
                    boolean enabled = singlePreferences.getBoolean("enabled", true);
                    if (enabled)
                    {
                        // The node's entries go straight to the factory, skipping the argument and
                        // duplicate checks that createServer applies to the same kind of
                        // properties.
                        CStringProperties properties = kernelConfiguration.readProperties(singlePreferences);
                        createServerById(properties);
                    }
                    else
                    {
                        LOG.debug("Skip server {} (disabled)", child);
                    }
                }
            }
            catch (BackingStoreException e)
            {
                // A backing-store failure stops the remaining servers only; clients are read in
                // their own try block and are still attempted.
                LOG.error(e, "Error creating TCP Server");
            }

            // Clients
            try
            {
                Preferences preferences = tcpPreferences.node("client");
                String[] children = preferences.childrenNames();
                for (String child: children)
                {
                    Preferences singlePreferences = preferences.node(child);
                    boolean enabled = singlePreferences.getBoolean("enabled", true);
                    if (enabled)
                    {
                        CStringProperties properties = kernelConfiguration.readProperties(singlePreferences);
                        // Configured clients are created without an owner address.
                        createClientsById(null, properties);
                    }
                    else
                    {
                        LOG.debug("Skip client {} (disabled)", child);
                    }
                }
            }
            catch (BackingStoreException e)
            {
                LOG.error(e, "Error creating TCP Client");
            }
        }

        aServiceRegistry.registerService(ITcpFactory.class, this);
    }

    /**
     * Checks run in order: empty ID, empty host, non-positive port, existing ID, existing
     * host/port; each fails with a CException before anything is built, and duplicates use a
     * different code from bad arguments. Only port <= 0 is rejected, so 70000 passes here.
     */
    @Override
    public void createClient(
            @Nullable CTargetAddress aOwner,
            @NotNull UUID aId,
            @NotNull String aHost,
            int aPort,
            boolean aEnableTls,
            @Nullable String aTlsProtocols,
            @Nullable String aTlsCipherSuites,
            long aRetryTimeout,
            boolean aFailOnFirstConnect,
            boolean aWantRetryMsg,
            int aInputBufferSize
    ) throws CException
    {
        if (CUtilUuid.isEmpty(aId))
        {
            throw new CException((byte) 0x07).append("Invalid ID. ID must be an UUID.toString();");
        }

        if (CUtilString.isEmpty(aHost))
        {
            throw new CException((byte) 0x07).append("Invalid host.");
        }

        if (aPort <= 0)
        {
            throw new CException((byte) 0x07).append("Invalid port.");
        }

        ITcpClient client = getClient(aId);
        if (client != null)
        {
            throw new CException((byte) 0x0B).append("Client ID already exists.");
        }

        // Host/port identity is decided by each client's match method, not by string comparison in
        // this class.
        client = getClient(aHost, aPort);
        if (client != null)
        {
            throw new CException((byte) 0x0B).append("Client Host/Port already exists.");
        }

        // Everything is converted to strings; null or empty TLS protocol and cipher strings become
        // "" through nonEmpty.
        CStringProperties p = new CStringProperties();
        p.put("id",                    aId.toString());
        p.put("host",                  aHost);
        p.put("port",                  Integer.toString(aPort));
        p.put("tls.enabled",           Boolean.toString(aEnableTls));
        p.put("tls.protocols",         CUtilString.nonEmpty(aTlsProtocols, ""));
        p.put("tls.cipher.suites",     CUtilString.nonEmpty(aTlsCipherSuites, ""));
        p.put("retry.timeout",         Long.toString(aRetryTimeout));
        p.put("input.buffer.size",     Integer.toString(aInputBufferSize));
        p.put("fail.on.first.connect", Boolean.toString(aFailOnFirstConnect));
        p.put("want.retry.msg",        Boolean.toString(aWantRetryMsg));

        // If the factory throws, the exception propagates before the map insert, so no entry is
        // stored and no notification is sent.
        client = mTcpClientFactory.createClient(aOwner, p);
        mClients.put(aId, client);
        notifyClientCreated(client);
    }

    /**
     * Creation errors are logged instead of thrown, so one bad configured client does not stop the
     * loop in activate.
     */
    private void createClientsById(@Nullable CTargetAddress aOwner, @NotNull CStringProperties aProperties)
    {
        try
        {
            ITcpClient client = mTcpClientFactory.createClient(aOwner, aProperties);
            notifyClientCreated(client);
        }
        catch (CException e)
        {
            LOG.error(e, "Error creating TCP Client.");
        }
    }

    /**
     * Same flow as createClient, but uniqueness is by ID and port only, since a server has no
     * host.
     */
    @Override
    public void createServer(
        @NotNull UUID aId, int aPort, boolean aTlsEnabled, String aTlsProtocols, String aTlsCipherSuites, int aInputBufferSize
    ) throws CException
    {
        if (CUtilUuid.isEmpty(aId))
        {
            throw new CException((byte) 0x07).append("Invalid ID. ID must be an UUID.toString();");
        }

        if (aPort <= 0)
        {
            throw new CException((byte) 0x07).append("Invalid port.");
        }

        ITcpServer server = getServer(aId);
        if (server != null)
        {
            throw new CException((byte) 0x0B).append("Server ID already exists.");
        }

        server = getServer(aPort);
        if (server != null)
        {
            throw new CException((byte) 0x0B).append("Server Port already exists.");
        }

        CStringProperties p = new CStringProperties();
        p.put("id",                aId.toString());
        p.put("port",              Integer.toString(aPort));
        p.put("tls.enabled",       Boolean.toString(aTlsEnabled));
        p.put("tls.protocols",     CUtilString.nonEmpty(aTlsProtocols, ""));
        p.put("tls.cipher.suites", CUtilString.nonEmpty(aTlsCipherSuites, ""));
        p.put("input.buffer.size", Integer.toString(aInputBufferSize));

        // A factory failure propagates here with the map untouched and no notification.
        server = mTcpServerFactory.createServer(p);
        mServers.put(aId, server);
        notifyServerCreated(server);
    }

    /**
     * Logs instead of throwing, so one bad configured server does not stop the loop over the
     * remaining server nodes.
     */
    private void createServerById(CStringProperties aProperties)
    {
        try
        {
            ITcpServer server = mTcpServerFactory.createServer(aProperties);
            notifyServerCreated(server);
        }
        catch (CException e)
        {
            LOG.error(e, "Error creating TCP Server.");
        }
    }

    /**
     * Undoes activate: the target is deregistered before the service registration is removed.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        mTarget.deregisterTarget();
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Looks the client up by host and port and returns its UUID so callers that only know the
     * address learn the ID; an unknown address throws and changes nothing.
     */
    @Override
    public UUID deleteClient(@NotNull String aHost, int aPort) throws CException
    {
        ITcpClient client = getClient(aHost, aPort);
        if (client == null)
        {
            throw new CException((byte) 0x05).append("Unknown TCP client " + aHost + ":" + aPort);
        }

        UUID id = client.getID();
        // The entry leaves the map before the factory call, so if deleteClient throws, the client
        // is already untracked and no deleted notification is sent.
        mClients.remove(id);

        mTcpClientFactory.deleteClient(client);
        notifyClientDeleted(client);
        return id;
    }

    /**
     * Unlike the host/port variant, this one calls dispose on the client before removing it from
     * the map and passing it to the factory.
     */
    @Override
    public void deleteClient(@NotNull UUID aID) throws CException
    {
        ITcpClient client = getClient(aID);
        if (client == null)
        {
            throw new CException((byte) 0x05).append("Unknown TCP client " + aID);
        }

        // dispose the client immediately
        client.dispose();

        mClients.remove(aID);

        mTcpClientFactory.deleteClient(client);
        notifyClientDeleted(client);
    }

    /**
     * Deletes the first tracked server whose port matches and returns its UUID; an unknown port
     * throws with the map unchanged.
     */
    @Override
    public UUID deleteServer(int aPort) throws CException
    {
        ITcpServer server = getServer(aPort);
        if (server == null)
        {
            throw new CException((byte) 0x05).append("Unknown TCP server on port " + aPort);
        }

        UUID id = server.getID();
        // Removed from the map before the factory call, so a failing deleteTcpServer leaves it
        // untracked and sends no notification.
        mServers.remove(id);

        mTcpServerFactory.deleteTcpServer(server);
        notifyServerDeleted(server);
        return id;
    }

    /**
     * ID-based variant; same remove, delete, notify order as the port variant, with an unknown ID
     * throwing first.
     */
    @Override
    public void deleteServer(@NotNull UUID aID) throws CException
    {
        ITcpServer server = getServer(aID);
        if (server == null)
        {
            throw new CException((byte) 0x05).append("Unknown TCP server with ID " + aID);
        }

        mServers.remove(aID);
        mTcpServerFactory.deleteTcpServer(server);
        notifyServerDeleted(server);
    }

    private ITcpClient getClient(UUID aID)
    {
        return mClients.get(aID);
    }

    /**
     * Returns the first client whose match accepts the pair, or null; cost grows with the number
     * of tracked clients.
     */
    private ITcpClient getClient(String aHost, int aPort)
    {
        for (ITcpClient c: mClients.values())
        {
            if (c.match(aHost, aPort))
            {
                return c;
            }
        }

        return null;
    }

    /**
     * Returns a snapshot copy, so the caller can modify it freely and later adds or removes do not
     * show in it.
     */
    @Override
    @NotNull
    public Collection<ITcpClient> getClients()
    {
        return new ArrayList<>(mClients.values());
    }

    private ITcpServer getServer(UUID aID)
    {
        return mServers.get(aID);
    }

    /**
     * Returns the first server with the given port, or null when none is tracked on it.
     */
    private ITcpServer getServer(int aPort)
    {
        for (ITcpServer s: mServers.values())
        {
            if (s.getPort() == aPort)
            {
                return s;
            }
        }

        return null;
    }

    /**
     * Snapshot copy, as in getClients.
     */
    @Override
    @NotNull
    public Collection<ITcpServer> getServers()
    {
        return new ArrayList<>(mServers.values());
    }

    /**
     * Builds a local envelope addressed by the record class and a record carrying the client's ID,
     * host and port; a send failure is only logged, so the calling create still succeeds.
     */
    private void notifyClientCreated(ITcpClient aClient)
    {
        try
        {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyClientCreated.class);
            CRecord rec = CRecordTcpNotifyClientCreated.create();
            CRecordTcpNotifyClientCreated.setId    (rec, aClient.getID());
            CRecordTcpNotifyClientCreated.setHost  (rec, aClient.getHost());
            CRecordTcpNotifyClientCreated.setPort  (rec, aClient.getPort());

            mTarget.sendNotification(env, rec);
        }
        catch (CException e)
        {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyClientCreated.class.getSimpleName());
        }
    }

    /**
     * Carries the same ID, host and port fields as the created notice; send failures are logged,
     * not thrown, so the deletion itself still stands.
     */
    private void notifyClientDeleted(ITcpClient aClient)
    {
        try
        {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyClientDeleted.class);
            CRecord rec = CRecordTcpNotifyClientDeleted.create();
            CRecordTcpNotifyClientDeleted.setId(rec, aClient.getID());
            CRecordTcpNotifyClientCreated.setHost(rec, aClient.getHost());
            CRecordTcpNotifyClientDeleted.setPort(rec, aClient.getPort());

            mTarget.sendNotification(env, rec);
        }
        catch (CException e)
        {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyClientDeleted.class.getSimpleName());
        }
    }

    /**
     * Server notices carry only port and ID; failures are logged and do not undo the creation.
     */
    private void notifyServerCreated(ITcpServer aServer)
    {
        try
        {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyServerCreated.class);

            CRecord rec = CRecordTcpNotifyServerCreated.create();
            CRecordTcpNotifyServerCreated.setPort(rec, aServer.getPort());
            CRecordTcpNotifyServerCreated.setId(rec, aServer.getID());

            mTarget.sendNotification(env, rec);
        }
        catch (CException e)
        {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyServerCreated.class.getSimpleName());
        }
    }

    /**
     * Mirrors notifyServerCreated with the deleted record type; a failed send leaves the server
     * already removed.
     */
    private void notifyServerDeleted(ITcpServer aServer)
    {
        try
        {
            CEnvelope env = CEnvelope.forLocalNanoService(CRecordTcpNotifyServerDeleted.class);

            CRecord rec = CRecordTcpNotifyServerDeleted.create();
            CRecordTcpNotifyServerDeleted.setPort(rec, aServer.getPort());
            CRecordTcpNotifyServerDeleted.setId(rec, aServer.getID());

            mTarget.sendNotification(env, rec);
        }
        catch (CException e)
        {
            LOG.error(e, "Error sending {}: ", CRecordTcpNotifyServerDeleted.class.getSimpleName());
        }
    }
}
