/*
 * Handles the nano service registry's request messages, as a message target registered under a
 * well-known target ID. The package starter calls addDependencies first, then activate, then
 * deactivate. activate looks up the registries and registers the target. The start-target message
 * then subscribes this target's address in the SYSTEM nano service registry for a set of request
 * record types. Every other handler reads a namespace ID from the record, resolves it through the
 * namespace registry and applies the request to that namespace's own nano service registry. Each
 * handler sets success on the envelope and returns true.
 */
package de.renmevio.nyssr.impl.nanoservice.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceAddObserver;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceAddObservers;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceDeregisterService;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceGetServiceInfo;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceMonitorAddFilter;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceMonitorRemoveAllFilter;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceMonitorRemoveFilter;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceRegisterService;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceRegisterServiceAndObserver;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceRemoveObserver;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceRemoveObservers;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceTriggerRecall;
import de.renmevio.nyssr.nanoservice.records.CRecordNanoServiceUpdateServices;
import de.renmevio.nyssr.nanoservice.records.CRecordOfANanoService;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

final
class CTargetForNanoServiceRegistry extends CTarget implements IService {

    /**
     * Service filter that picks the SYSTEM instances of the target and nano service registries;
     * addDependencies and activate use the same value, so the declared dependency matches the
     * service actually fetched.
     */
    private static final
    String FILTER = "nid=SYSTEM";

    private static final
    ILogger LOG = CLoggerFactory.getLogger(CTargetForNanoServiceRegistry.class);

    /**
     * Registry of the SYSTEM namespace, used only by asyncStartTarget to subscribe this target;
     * the request handlers instead work on the registry of the namespace named in each record.
     */
    private INanoServiceRegistry mMyNanoServiceRegistry;

    /**
     * Resolves the namespace ID carried by a request to its INamespace; every handler except
     * asyncStartTarget goes through it.
     */
    private INamespaceRegistry mNamespaceRegistry;

    /**
     * Binds each record ID to its handler, fourteen in all, so an incoming envelope is routed by
     * the ID of its record; a record type without an entry here gets no handler from this class.
     */
    CTargetForNanoServiceRegistry() {
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

        addMessageHandler(CRecordNanoServiceRegisterService.ID, this::asyncRegisterService);
        addMessageHandler(CRecordNanoServiceRegisterServiceAndObserver.ID, this::asyncRegisterServiceAndObserver);
        addMessageHandler(CRecordNanoServiceAddObserver.ID, this::asyncAddObserver);
        addMessageHandler(CRecordNanoServiceAddObservers.ID, this::asyncAddObservers);
        addMessageHandler(CRecordNanoServiceRemoveObserver.ID, this::asyncRemoveObserver);
        addMessageHandler(CRecordNanoServiceRemoveObservers.ID, this::asyncRemoveObservers);
        addMessageHandler(CRecordNanoServiceDeregisterService.ID, this::asyncDeregisterService);
        addMessageHandler(CRecordNanoServiceGetServiceInfo.ID, this::asyncGetServiceInfo);
        addMessageHandler(CRecordNanoServiceTriggerRecall.ID, this::asyncTriggerRecall);
        addMessageHandler(CRecordNanoServiceUpdateServices.ID, this::asyncUpdateServices);
        addMessageHandler(CRecordNanoServiceMonitorAddFilter.ID, this::asyncMonitorAddFilter);
        addMessageHandler(CRecordNanoServiceMonitorRemoveFilter.ID, this::asyncMonitorRemoveFilter);
        addMessageHandler(CRecordNanoServiceMonitorRemoveAllFilter.ID, this::asyncMonitorRemoveAllFilter);
    }

    /**
     * Declares what activate later fetches: both registries filtered to the SYSTEM namespace, and
     * the namespace registry without a filter.
     */
    public static
    void addDependencies(final IServiceDependencyList aDependencyList) {
        aDependencyList.add(ITargetRegistry.class, CTargetForNanoServiceRegistry.FILTER);
        aDependencyList.add(INanoServiceRegistry.class, CTargetForNanoServiceRegistry.FILTER);
        aDependencyList.add(INamespaceRegistry.class);
    }

    @Override
    public
    void activate(@NotNull final IServiceRegistry aServiceRegistry) throws CException {
        // Logs the identity hash so separate instances can be told apart when a package is stopped
        // and started again.
        CTargetForNanoServiceRegistry.LOG.debug("Activate {} {}", this.getClass().getSimpleName(), System.identityHashCode(this));
        // Both registry fields are assigned before registerTarget below, so handlers reached after
        // registration find them set.
        mMyNanoServiceRegistry = aServiceRegistry.getService(INanoServiceRegistry.class, CTargetForNanoServiceRegistry.FILTER);
        mNamespaceRegistry = aServiceRegistry.getService(INamespaceRegistry.class);
        final ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, CTargetForNanoServiceRegistry.FILTER);
        // Only active when assertions are enabled; otherwise a missing target registry surfaces at
        // the next call instead.
        assert tr != null;
        // Registers under a fixed well-known ID, so clients can address this target without first
        // looking up its address.
        tr.registerTarget(this, CWellKnownTID.NANO_SERVICE_REGISTRY);
    }

    private
    boolean asyncAddObserver(final CEnvelope aEnvelope,
                             final CRecord aRecord)
            throws CException {
        // The default of null lets a record without a namespace ID reach the check below, which
        // reports it as missing.
        final IId nid = CRecordNanoServiceAddObserver.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        // nid.toString() is evaluated before the call, which is only sound because the previous
        // check has already dealt with a null nid.
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceAddObserver.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        final CTargetAddress address = CRecordNanoServiceAddObserver.getObserver(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing Observer Address");

        namespace.getNanoServiceRegistry().addObserver(sid, address, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncAddObservers(final CEnvelope aEnvelope,
                              final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        // The whole array is checked for null but its entries are not, so an empty array reaches
        // addObservers unchanged.
        final IId[] sid = CRecordNanoServiceAddObservers.getSidArray(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service IDs");

        final CTargetAddress address = CRecordNanoServiceAddObservers.getObserver(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing Observer Address");

        namespace.getNanoServiceRegistry().addObservers(sid, address);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncDeregisterService(final CEnvelope aEnvelope,
                                   final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceDeregisterService.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        namespace.getNanoServiceRegistry().removeNanoService(sid);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncGetServiceInfo(final CEnvelope aEnvelope,
                                final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceGetServiceInfo.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        namespace.getNanoServiceRegistry().getServiceInfo(sid, aRecord);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncMonitorAddFilter(final CEnvelope aEnvelope,
                                  final CRecord aRecord) {
        final IId nid = CRecordNanoServiceMonitorAddFilter.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        // Falls back to the envelope's sender, so a client may omit the observer address to add
        // filters for itself.
        final CTargetAddress observer = CRecordNanoServiceMonitorAddFilter.getObserver(aRecord, aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing Observer address");

        // A single sid and a sid array may both be present and both are applied; with neither
        // present no filter changes but the request still reports success.
        final IId sid = CRecordNanoServiceMonitorAddFilter.getSid(aRecord, null);
        if( sid != null ) {
            namespace.getNanoServiceRegistry().getNanoServiceMonitor().addFilter(observer, sid);
        }
        final IId[] sids = CRecordNanoServiceMonitorAddFilter.getSids(aRecord, null);
        if( sids != null ) {
            // Each entry is added separately, so a sid that repeats the single sid field is simply
            // passed to addFilter again.
            for( final IId oneSid : sids ) {
                namespace.getNanoServiceRegistry().getNanoServiceMonitor().addFilter(observer, oneSid);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncMonitorRemoveAllFilter(final CEnvelope aEnvelope,
                                        final CRecord aRecord) {
        final IId nid = CRecordNanoServiceMonitorRemoveAllFilter.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        // As with the other monitor handlers, a missing observer address defaults to the sender.
        final CTargetAddress observer = CRecordNanoServiceMonitorRemoveAllFilter.getObserver(aRecord, aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing Observer address");

        namespace.getNanoServiceRegistry().getNanoServiceMonitor().removeAddress(observer);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncMonitorRemoveFilter(final CEnvelope aEnvelope,
                                     final CRecord aRecord) {
        final IId nid = CRecordNanoServiceMonitorRemoveFilter.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        // The observer defaults to the sender, so a client can remove its own filters without
        // naming itself.
        final CTargetAddress observer = CRecordNanoServiceMonitorRemoveFilter.getObserver(aRecord, aEnvelope.getSender());
        CUtilCheck.checkNotNull(observer, "Missing Observer address");

        // The single sid and the sid array are optional and independent; with neither given the
        // call changes nothing and still succeeds.
        final IId sid = CRecordNanoServiceMonitorRemoveFilter.getSid(aRecord, null);
        if( sid != null ) {
            namespace.getNanoServiceRegistry().getNanoServiceMonitor().removeFilter(observer, sid);
        }
        final IId[] sids = CRecordNanoServiceMonitorRemoveFilter.getSids(aRecord, null);
        if( sids != null ) {
            for( final IId oneSid : sids ) {
                namespace.getNanoServiceRegistry().getNanoServiceMonitor().removeFilter(observer, oneSid);
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncRegisterService(final CEnvelope aEnvelope,
                                 final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceRegisterService.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        // Defaulting to the empty string means an absent name and an empty name are both caught by
        // checkEmptyString.
        final String name = CRecordNanoServiceRegisterService.getName(aRecord, "");
        CUtilCheck.checkEmptyString(name, "Missing Service Name");

        namespace.getNanoServiceRegistry().addNanoService(sid, name);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncRegisterServiceAndObserver(final CEnvelope aEnvelope,
                                            final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceRegisterServiceAndObserver.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        final String name = CRecordNanoServiceRegisterServiceAndObserver.getName(aRecord, "");
        CUtilCheck.checkEmptyString(name, "Missing Service Name");

        final CTargetAddress address = CRecordNanoServiceRegisterServiceAndObserver.getObserver(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing Observer Address");

        final INanoServiceRegistry reg = namespace.getNanoServiceRegistry();
        // The service is added before the observer is attached to its sid.
        reg.addNanoService(sid, name);
        // As elsewhere, the observer is added with the flag set to false.
        reg.addObserver(sid, address, false);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncRemoveObserver(final CEnvelope aEnvelope,
                                final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceRemoveObserver.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        final CTargetAddress address = CRecordNanoServiceRemoveObserver.getObserver(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing Observer Address");

        namespace.getNanoServiceRegistry().removeObserver(sid, address);
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncRemoveObservers(final CEnvelope aEnvelope,
                                 final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId[] sids = CRecordNanoServiceRemoveObservers.getSids(aRecord, null);
        CUtilCheck.checkNotNull(sids, "Missing Service IDs");

        final CTargetAddress address = CRecordNanoServiceRemoveObservers.getObserver(aRecord, null);
        CUtilCheck.checkNotNull(address, "Missing Observer Address");

        final INanoServiceRegistry reg = namespace.getNanoServiceRegistry();
        // Removes this one observer from each listed service in array order; an empty array
        // changes nothing and still succeeds.
        for( final IId sid : sids ) {
            reg.removeObserver(sid, address);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncStartTarget(final CEnvelope aEnvelope,
                             final CRecord aRecord)
            throws CException {
        final CTargetAddress address = this.getAddress();
        // Subscribes this target in the SYSTEM registry for eight request record classes, each
        // passed with the flag set to false, so those requests addressed by service reach the
        // handlers bound in the constructor.
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceRegisterServiceAndObserver.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceDeregisterService.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceAddObserver.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceAddObservers.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceRemoveObserver.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceRemoveObservers.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceGetServiceInfo.class, address, false);
        mMyNanoServiceRegistry.addNanoServiceAndObserver(CRecordNanoServiceTriggerRecall.class, address, false);
        // Runs once the target registry starts this target, after activate has filled
        // mMyNanoServiceRegistry.
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncTriggerRecall(final CEnvelope aEnvelope,
                               final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final IId sid = CRecordNanoServiceTriggerRecall.getSid(aRecord, null);
        CUtilCheck.checkNotNull(sid, "Missing Service ID");

        // Defaults to true, so a record without the flag triggers the recall for every observer of
        // the service.
        final boolean allObserver = CRecordNanoServiceTriggerRecall.getAllObserver(aRecord, true);

        final INanoServiceRegistry reg = namespace.getNanoServiceRegistry();

        // The sender is used only in the else branch, where the recall is limited to the
        // requesting target.
        final CTargetAddress sender = aEnvelope.getSender();
        if( allObserver ) {
            reg.recallTrigger(sid);
        } else {
            reg.recallTrigger(sid, sender);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private
    boolean asyncUpdateServices(final CEnvelope aEnvelope,
                                final CRecord aRecord)
            throws CException {
        final IId nid = CRecordNanoServiceAddObservers.getNid(aRecord, null);
        CUtilCheck.checkNotNull(nid, "Missing Namespace ID");

        final INamespace namespace = mNamespaceRegistry.getNamespace(nid);
        CUtilCheck.checkNotNull(namespace, "Namespace %s not found", nid.toString());

        final CRecord[] nanoServices = CRecordNanoServiceUpdateServices.getServices(aRecord, null);
        CUtilCheck.checkNotNull(nanoServices, "Missing Services");

        final INanoServiceRegistry reg = namespace.getNanoServiceRegistry();
        for( final CRecord rec : nanoServices ) {
            // Entries without a sid are skipped silently instead of failing the batch, and the
            // name defaults to the empty string without the check the register handlers apply. For
            // example, three entries where the second lacks a sid add two services.
            final IId sid = CRecordOfANanoService.getSid(rec, null);
            final String name = CRecordOfANanoService.getName(rec, "");
            final CTargetAddress[] observer = CRecordOfANanoService.getObserver(rec, null);
            if( sid != null ) {
                // Each service is added before its observers, in the same order as
                // asyncRegisterServiceAndObserver.
                reg.addNanoService(sid, name);
                // a service may come without any observers
                if( observer != null ) {
                    for( final CTargetAddress address : observer ) {
                        reg.addObserver(sid, address, false);
                    }
                }
            }
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    public
    void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        // Only deregisters the target; the registry fields keep their references, and the package
        // starter drops this instance after calling here.
        deregisterTarget();
    }
}
