/*
 * Provides a message target that edits the target monitor of a chosen namespace on request.
 * activate stores the namespace registry, binds three record IDs to handlers and then registers
 * itself under the well-known target-monitor ID. The add and remove handlers read their record
 * through the typed accessor classes, look up the namespace from the nid slot and change that
 * namespace's ITargetMonitor. They use mNamespaceRegistry, so they depend on activate having run
 * first. deactivate only deregisters the target.
 */
package de.renmevio.nyssr.impl.nanoservice.monitor.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.filter.CTargetAddressFilter;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.nanoservice.monitor.target.records.CRecordTargetMonitorAddFilter;
import de.renmevio.nyssr.impl.nanoservice.monitor.target.records.CRecordTargetMonitorRemoveFilter;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.monitor.ITargetMonitor;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

public final class CTargetForTargetMonitor extends CTarget implements IService {

    /**
     * One constant serves both the declared dependency and the lookup in activate, so the registry
     * that is fetched is the one that was declared.
     */
    private static final String FILTER = "nid=SYSTEM";

    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForTargetMonitor.class);

    private INamespaceRegistry mNamespaceRegistry;

    /**
     * Called from the starter's getDependencies. It declares the two services that activate later
     * fetches with getService.
     */
    static void addDependencies(final IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(ITargetRegistry.class, FILTER);
    }

    public CTargetForTargetMonitor() {
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        mNamespaceRegistry = aServiceRegistry.getService(INamespaceRegistry.class);
        LOG.debug("Activate {}", getClass().getSimpleName());
        // Handlers are bound before registerTarget, so every record ID already has a handler by
        // the time the target is registered.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordTargetMonitorAddFilter.ID, this::asyncAddTargetMonitorFilter);
        addMessageHandler(CRecordTargetMonitorRemoveFilter.ID,
                this::asyncRemoveTargetMonitorFilter);

        final ITargetRegistry targetRegistry = aServiceRegistry.getService(ITargetRegistry.class,
                FILTER);
        // The assert runs only when assertions are enabled. Otherwise a null registry fails with a
        // NullPointerException on the next line.
        assert targetRegistry != null;
        targetRegistry.registerTarget(this, CWellKnownTID.TARGET_MONITOR);
    }

    /**
     * Applies the steps in a fixed order: optionally drop the observer, then add the single
     * filter, then each array entry. For example, with remove=true, ob=A and obx=[B,C], the old
     * entries go first and addObserver is then called three times, for A, B and C. With
     * remove=true and no filter slots, the observer is simply cleared.
     */
    private boolean asyncAddTargetMonitorFilter(final CEnvelope aEnvelope, final CRecord aRecord) {
        // The default is null, so a record without a nid slot reaches the check with null.
        final IId nid = CRecordTargetMonitorAddFilter.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");
        final INamespace ns = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(ns, "Namespace %s not found", nid);
        final ITargetMonitor monitor = ns.getTargetRegistry().getMonitor();

        // If the record names no observer, the sender of the envelope becomes the observer.
        final CTargetAddress observer = CRecordTargetMonitorAddFilter.getObserver(aRecord,
                aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing observer");
        final boolean removeOld = CRecordTargetMonitorAddFilter.getRemoveOld(aRecord, false);
        // Removing before adding makes the new filters replace the observer's old ones instead of
        // adding to them.
        if (removeOld) {
            monitor.removeObserver(observer);
        }
        final CTargetAddress f = CRecordTargetMonitorAddFilter.getFilter(aRecord, null);
        if (f != null) {
            final CTargetAddressFilter filter = new CTargetAddressFilter(f);
            monitor.addObserver(observer, filter);
        }
        final CTargetAddress[] ff = CRecordTargetMonitorAddFilter.getFilters(aRecord, null);
        if (ff != null) {
            for (final CTargetAddress address : ff) {
                final CTargetAddressFilter filter = new CTargetAddressFilter(address);
                monitor.addObserver(observer, filter);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * When removeAll is true, the observer is dropped and any filter slots are ignored. Otherwise
     * each given address is removed as its own filter. If removeAll is false and there are no
     * filter slots, nothing changes, yet the result is still success.
     */
    private boolean asyncRemoveTargetMonitorFilter(@NotNull final CEnvelope aEnvelope,
            @NotNull final CRecord aRecord) {
        final IId nid = CRecordTargetMonitorRemoveFilter.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");
        final INamespace ns = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(ns, "Namespace %s not found", nid);
        final ITargetMonitor monitor = ns.getTargetRegistry().getMonitor();

        // As in the add handler, the observer defaults to the envelope's sender.
        final CTargetAddress observer = CRecordTargetMonitorRemoveFilter.getObserver(aRecord,
                aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing observer");
        final boolean removeAll = CRecordTargetMonitorRemoveFilter.getRemoveAll(aRecord, false);
        if (removeAll) {
            monitor.removeObserver(observer);
        } else {
            final CTargetAddress f = CRecordTargetMonitorRemoveFilter.getFilter(aRecord, null);
            if (f != null) {
                monitor.removeFilter(observer, new CTargetAddressFilter(f));
            }
            final CTargetAddress[] filters = CRecordTargetMonitorRemoveFilter.getFilters(aRecord,
                    null);
            if (filters != null) {
                for (final CTargetAddress filter : filters) {
                    monitor.removeFilter(observer, new CTargetAddressFilter(filter));
                }
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * On start, it passes both request record classes to CRecordHelper.addObserver together with
     * this target, then reports success.
     */
    private boolean asyncStartTarget(final CEnvelope aEnvelope, final CRecord aRecord)
            throws CException {
        CRecordHelper.addObserver(CRecordTargetMonitorAddFilter.class, this, false);
        CRecordHelper.addObserver(CRecordTargetMonitorRemoveFilter.class, this, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        LOG.debug("Deactivate {}", getClass().getSimpleName());
        deregisterTarget();
    }

}
