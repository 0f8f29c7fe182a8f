/*
 * Keeps one client context per context id for remote skin clients and hands each context the
 * shared services it needs. activate fetches the seven services listed by addDependencies and only
 * then registers the factory, so startContext and the getters are meant to be used after
 * activation. startContext checks the incoming connector context, resolves its platform, and
 * either returns the running context for that id or activates and stores a new one. stopContext
 * removes and deactivates it. mContexts is the only state the two share.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.client.IRemoteSkinClientContextFactory;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactoryRegistry;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.model.platform.IRemoteSkinPlatformRegistry;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.widget.parser.IRawWidgetSetList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CRemoteSkinClientContextFactory implements IService, IFactory, IRemoteSkinClientContextFactory
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinClientContextFactory.class);

    /**
     * Running contexts keyed by context id; filled only by startContext and emptied only by
     * stopContext.
     */
    private final Map<IId, CRemoteSkinClientContext> mContexts = new ConcurrentHashMap<>();
    private IWidgetFactoryRegistry mWidgetFactoryRegistry;
    private IRemoteSkinPlatformRegistry mClient;
    private IRawWidgetSetList mRawWidgetSetList;
    private IJsonCommandFactory mJsonCommandFactory;
    private IJsonParser mJsonParser;
    private IGlobalPropertyHolder mGlobalPropertyHolder;
    private IPropertySignalDispatcher mSystemSignalDispatcher;

    /**
     * Must stay in step with activate: each service type fetched there is listed here.
     */
    static void addDependencies(final @NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(IWidgetFactoryRegistry.class);
        aDependencyList.add(IRemoteSkinPlatformRegistry.class);
        aDependencyList.add(IRawWidgetSetList.class);
        aDependencyList.add(IJsonCommandFactory.class);
        aDependencyList.add(IJsonParser.class);
        aDependencyList.add(IGlobalPropertyHolder.class);
        aDependencyList.add(IPropertySignalDispatcher.class);
    }

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry)
    {
        mWidgetFactoryRegistry = aServiceRegistry.getService(IWidgetFactoryRegistry.class);
        mClient = aServiceRegistry.getService(IRemoteSkinPlatformRegistry.class);
        mRawWidgetSetList = aServiceRegistry.getService(IRawWidgetSetList.class);
        mJsonCommandFactory = aServiceRegistry.getService(IJsonCommandFactory.class);
        mJsonParser = aServiceRegistry.getService(IJsonParser.class);
        mGlobalPropertyHolder = aServiceRegistry.getService(IGlobalPropertyHolder.class);
        mSystemSignalDispatcher = aServiceRegistry.getService(IPropertySignalDispatcher.class);
        // Registration comes last, so the factory is published to other services only after every
        // field above is set.
        aServiceRegistry.registerService(IRemoteSkinClientContextFactory.class, this);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public synchronized @Nullable IRemoteSkinClientContext startContext(final @NotNull de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext aClientContext)
    {
        final IId id = aClientContext.getId();
        // Id, platform type and target address are each checked with CUtilCheck.checkNotNull
        // before any lookup.
        CUtilCheck.checkNotNull(id, "Missing Context ID.");
        final String platformType = aClientContext.getPlatformType();
        CUtilCheck.checkNotNull(platformType, "Missing Platform Type.");
        final CTargetAddress address = aClientContext.getTargetAddress();
        CUtilCheck.checkNotNull(address, "Missing Owner.");

        // The platform is resolved before the running-context check, so an unknown platform type
        // yields null even when a context with this id is already running.
        final IRemoteSkinPlatformContext platformContext = mClient.getPlatform(platformType);
        if (platformContext == null)
        {
            LOG.error("Unknown Platform {}", platformType);
            return null;
        }

        // A second start for an id returns the stored context unchanged; the platform and address
        // passed this time are not applied to it.
        CRemoteSkinClientContext context = mContexts.get(id);
        if (context != null)
        {
            return context;  // Context already running.
        }
        final CRemoteSkinClientContext newContext;
        newContext = new CRemoteSkinClientContext();
        // Only enforced when assertions are enabled; a null here means activate has not run.
        assert mRawWidgetSetList != null;
        // The context gets this factory, whose getters return the services fetched in activate. It
        // is stored only after its activate returns, so an exception there leaves nothing in
        // mContexts.
        newContext.activate(this, id, platformContext, address);
        mContexts.put(id, newContext);
        return newContext;
    }

    @Override
    public void stopContext(final @NotNull IId aContextId)
    {
        // Removing first makes an unknown or already stopped id a no-op, and a context is
        // deactivated at most once per start.
        final CRemoteSkinClientContext context = mContexts.remove(aContextId);
        if (context != null)
        {
            context.deactivate();
        }
    }

    @Override
    public IWidgetFactoryRegistry getWidgetFactoryRegistry()
    {
        return mWidgetFactoryRegistry;
    }

    @Override
    public IRawWidgetSetList getRawWidgetSetList()
    {
        return mRawWidgetSetList;
    }

    @Override
    public IJsonCommandFactory getJsonCommandFactory()
    {
        return mJsonCommandFactory;
    }

    @Override
    public IJsonParser getJsonParser()
    {
        return mJsonParser;
    }

    @Override
    public IGlobalPropertyHolder getGlobalPropertyHolder()
    {
        return mGlobalPropertyHolder;
    }

    @Override
    public IPropertySignalDispatcher getSystemSignalDispatcher()
    {
        return mSystemSignalDispatcher;
    }
}
