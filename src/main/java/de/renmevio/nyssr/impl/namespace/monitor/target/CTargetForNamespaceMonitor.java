/*
 * Message target that lets other targets manage namespace monitor filters. On activation it
 * registers itself in the SYSTEM namespace's target registry under the NAMESPACE_MONITOR target
 * ID. It turns add-filter, remove-filter and remove-observer records into INamespaceMonitor calls.
 * When the start-target record arrives, it registers itself with the record helper as observer of
 * those three record classes. Each handler defaults the observer to the envelope sender and
 * reports success.
 */
package de.renmevio.nyssr.impl.namespace.monitor.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.namespace.monitor.INamespaceMonitor;
import de.renmevio.nyssr.namespace.monitor.records.CRecordNamespaceMonitorAddFilter;
import de.renmevio.nyssr.namespace.monitor.records.CRecordNamespaceMonitorRemoveFilter;
import de.renmevio.nyssr.namespace.monitor.records.CRecordNamespaceMonitorRemoveObserver;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CTargetForNamespaceMonitor extends CTarget implements IService
{
    /**
     * Selects the target registry for the SYSTEM namespace; the dependency declaration and the
     * lookup in activate both use this string, so they must stay identical.
     */
    private static final String FILTER = "nid=" + CWellKnownNID.SYSTEM;
    private IRecordHelper mHelper;
    private INamespaceMonitor mNamespaceMonitor;

    CTargetForNamespaceMonitor()
    {
        // Handlers are bound in the constructor, so they exist before activate registers the
        // target.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

        addMessageHandler(CRecordNamespaceMonitorAddFilter.ID, this::asyncAddFilter);
        addMessageHandler(CRecordNamespaceMonitorRemoveFilter.ID, this::asyncRemoveFilter);
        addMessageHandler(CRecordNamespaceMonitorRemoveObserver.ID, this::asyncRemoveObserver);
    }

    public static void getDependencies(IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(INamespaceMonitor.class);
        aDependencyList.add(ITargetRegistry.class, FILTER);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        mHelper = aServiceRegistry.getService(IRecordHelper.class);
        mNamespaceMonitor = aServiceRegistry.getService(INamespaceMonitor.class);

        ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
        assert tr != null;
        tr.registerTarget(this, CWellKnownTID.NAMESPACE_MONITOR);
    }

    private boolean asyncAddFilter(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // With no observer in the record, the sender of the envelope becomes the observer.
        CTargetAddress observer = CRecordNamespaceMonitorAddFilter.getObserver(aRecord, aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing observer");

        // The single filter and the filter list are both optional and both applied: filter A with
        // list [B, C] gives three addFilter calls, for A, B and C.
        IId filter = CRecordNamespaceMonitorAddFilter.getFilter(aRecord, null);
        if (filter != null)
        {
            mNamespaceMonitor.addFilter(observer, filter);
        }

        IId [] filters = CRecordNamespaceMonitorAddFilter.getFilterList(aRecord, null);
        if (filters != null)
        {
            for (IId f: filters)
            {
                mNamespaceMonitor.addFilter(observer, f);
            }
        }

        // Success is reported even when the record carried no filter at all.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRemoveFilter(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Mirrors add-filter: the observer defaults to the sender, then the single filter and
        // every list entry are removed.
        CTargetAddress observer = CRecordNamespaceMonitorRemoveFilter.getObserver(aRecord, aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing observer");

        IId filter = CRecordNamespaceMonitorRemoveFilter.getFilter(aRecord, null);
        if (filter != null)
        {
            mNamespaceMonitor.removeFilter(observer, filter);
        }

        IId [] filters = CRecordNamespaceMonitorRemoveFilter.getFilterList(aRecord, null);
        if (filters != null)
        {
            for (IId f: filters)
            {
                mNamespaceMonitor.removeFilter(observer, f);
            }
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRemoveObserver(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
    {
        // Only the observer is read; all of its filters are dropped and its listener entry is
        // removed by the monitor.
        CTargetAddress observer = CRecordNamespaceMonitorRemoveFilter.getObserver(aRecord, aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing observer");

        mNamespaceMonitor.removeObserver(observer);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
    {
        // Done on start-target rather than in activate, so the observer registrations happen once
        // the target has received its start record.
        mHelper.addObserver(CRecordNamespaceMonitorAddFilter.class, this, false);
        mHelper.addObserver(CRecordNamespaceMonitorRemoveFilter.class, this, false);
        mHelper.addObserver(CRecordNamespaceMonitorRemoveObserver.class, this, false);
        aEnvelope.setResultSuccess();
        return true;
    }
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
    {
        // Only the target registration is undone here; the record helper observers added on start
        // are not removed in this method.
        deregisterTarget();
    }
}
