package de.renmevio.nyssr.impl.app.factory.registry;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The application factory registry.
 * <p>
 * This is an IService and works direct with local code. It is not a message
 * target not reachable from remoting.
 */
final class CAppFactoryRegistry implements IApplicationFactoryRegistry, IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAppFactoryRegistry.class);     // Log
    /**
     * Keyed by the app id from each factory's description. ConcurrentHashMap lets lookups and
     * iteration run beside registration without a lock.
     */
    private final Map<UUID, CAppFactoryEntry> mAppFactories = new ConcurrentHashMap<>(); // The map with AppId <-> Factory.

    /**
     * Add registry dependencies.
     *
     * @param aDependencyList The list to add as dependencies.
     */
    static void addDependencies(IServiceDependencyList aDependencyList) {
    }

    /**
     * Activate the registry.
     *
     * @param aServiceRegistry The service registry.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.registerService(IApplicationFactoryRegistry.class, this);
    }

    /**
     * Deactivate the registry.
     *
     * @param aServiceRegistry The service registry.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Deregister a factory.
     *
     * @param aFactory The factory to deregister.
     *
     * @return true is deregistered.
     */
    @Override
    public boolean deregisterFactory(@NotNull IApplicationFactory aFactory) {
        // A deregistration needs a factory that still reports a description.
        CUtilCheck.checkNotNull(aFactory, "Factory is null");
        IApplicationDescription description = aFactory.getApplicationDescription();
        CUtilCheck.checkTrue((description != null), "Factory has no application description");
        assert description != null;
        UUID appId = description.getAppId();
        // Removal goes by the app id alone, so any factory reporting the same id removes the
        // stored entry, even if it is a different instance.
        CAppFactoryEntry removed = mAppFactories.remove(appId);
        if (removed != null) {
            LOG.debug("AppFactory {} removed.", appId);
            return true;
        }
        LOG.warn("Application Factory {} not removed because not found", appId);
        return false;
    }

    /**
     * Get application description by application id.
     *
     * @param aApplicationID The Id to use for search the description
     *
     * @return The description or null if not found or error.
     */
    @Override
    public IApplicationDescription getDescriptionByID(@NotNull UUID aApplicationID) {
        CUtilCheck.checkNotNull(aApplicationID, "ApplicationID is null");
        CAppFactoryEntry entry = mAppFactories.get(aApplicationID);
        // Unknown ids give null; getIconPath relies on this.
        return ((entry == null) ? null : entry.getDescription());
    }

    /**
     * Get all known application factories.
     *
     * @return List of all factories or empty list.
     */
    public @NotNull List<IApplicationFactory> getFactories() {
        // A new list on each call, so changing it never touches the registry. Order follows the
        // map, not registration order.
        List<IApplicationFactory> list = new ArrayList<>();
        for (CAppFactoryEntry entry : mAppFactories.values()) {
            list.add(entry.getFactory());
        }
        return list;
    }

    /**
     * Get application factory by application id.
     *
     * @param aAppId The application id for search.
     *
     * @return The application factory or null is not found.
     */
    @Override
    public IApplicationFactory getFactory(@NotNull UUID aAppId) {
        // Returns null for an unknown id.
        CAppFactoryEntry entry = mAppFactories.get(aAppId);
        if (entry == null) {
            return null;
        }
        return entry.getFactory();
    }

    /**
     * Get all application descriptions for remoting use.
     *
     * @return All descriptions or an empty list.
     */
    @Override
    public @NotNull Collection<IApplicationDescription> getSupportedApplications() {
        List<IApplicationDescription> list = new ArrayList<>();
        for (CAppFactoryEntry e : mAppFactories.values()) {
            IApplicationDescription description = e.getDescription();
            // A new CApplicationDescription is built per entry, so callers never receive the
            // stored instance.
            IApplicationDescription copy = new CApplicationDescription(description);
            list.add(copy);
        }
        return list;
    }

    /**
     * Register an application factory.
     *
     * @param aFactory The factory to register.
     *
     * @return true if factory was added, false if not or already here.
     */
    @Override
    public boolean registerFactory(@NotNull IApplicationFactory aFactory) {
        CUtilCheck.checkNotNull(aFactory, "Factory is null");
        IApplicationDescription description = aFactory.getApplicationDescription();
        CUtilCheck.checkTrue((description != null), "Factory has no application descriptions");
        assert description != null;
        // Check for registered factory with the same UUID.
        UUID id = description.getAppId();
        // The id, name and all descriptions must be set before anything is stored.
        CUtilCheck.checkNotNull(id, "Id is null");
        CUtilCheck.checkEmptyString(description.getName(), "Name is empty");
        CUtilCheck.checkEmptyString(description.getLongDescription(), "Long description is empty");
        CUtilCheck.checkEmptyString(description.getShortDescription(), "Short description is empty");
        // A factory whose id is already present is rejected, and the first registration stays in
        // place.
        if (!mAppFactories.containsKey(id)) {
            // Not registered so store and dump.
            CAppFactoryEntry entry = new CAppFactoryEntry(aFactory, description);
            mAppFactories.put(id, entry);
            LOG.info("Application Factory registered: Name={}, ID={}", description.getName(), id);
            // Runs after the put, so the logged table already contains the new entry.
            dump();
            return true;
        }
        // Already registered.
        LOG.warn("Application Factory already registered: Name={}, ID={}", description.getName(), id);
        return false;
    }

    /**
     * Get the icon path.
     *
     * @param aId The id to search.
     *
     * @return empty string if not found.
     */
    public @NotNull String getIconPath(@NotNull UUID aId) {
        IApplicationDescription desc = getDescriptionByID(aId);
        // Unknown ids give "" instead of null, matching the @NotNull return.
        return ((desc == null) ? "" : desc.getIconPath());
    }

    /**
     * Convert into strings.
     *
     * @return The strings of this factory.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(500);
        sb.append(this.getClass().getSimpleName());
        sb.append(" (");
        sb.append(mAppFactories.size());
        sb.append(" factories)");
        // The TreeSet sorts the lines. Each line starts with the same indent and then the name, so
        // output is ordered by name whatever the map order.
        TreeSet<String> tree = new TreeSet<>();
        StringBuilder sb2 = new StringBuilder(100);
        for (CAppFactoryEntry e : mAppFactories.values()) {
            IApplicationDescription d = e.getDescription();
            sb2.append("    ");
            sb2.append(d.getName());
            sb2.append(" (");
            sb2.append(d.getAppId());
            sb2.append(")");
            sb2.append(CUtilString.CRLF);
            tree.add(sb2.toString());
            // Reset so one builder serves every line.
            sb2.setLength(0);
        }
        for (String s : tree) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Log dump all entries.
     */
    private void dump() {
        // The whole table is built only when debug logging is on.
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder(2000);
            sb.append(CUtilString.LINE_CRLF);
            sb.append("= Application Factories:\n");
            for (CAppFactoryEntry e : mAppFactories.values()) {
                IApplicationDescription desc = e.getDescription();
                // Fields are padded or cut to a fixed width: 8 for the short id, 30 for the name.
                // A 40 character name shows only its first 30, so columns line up.
                sb.append(String.format("= %-8.8s", CUtilUuid.toShortString(desc.getAppId())));
                sb.append(String.format("%-30.30s", desc.getName()));
                sb.append(desc.getShortDescription());
                sb.append(CUtilString.CRLF);
            }
            sb.append(CUtilString.LINE_CRLF);
            LOG.debug(sb.toString());
        }
    }
}
