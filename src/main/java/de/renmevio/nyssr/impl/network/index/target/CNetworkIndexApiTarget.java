/*
 * Message target that links the network index service to messaging. On activation it installs its
 * handlers and registers itself in the namespace chosen by FILTER. When the start-target message
 * arrives, it hands itself to the index service as the sending target and subscribes to
 * availability records. Each availability record then registers or deregisters an index address.
 * Deactivation undoes these steps, so the index service stops sending through this target.
 */
package de.renmevio.nyssr.impl.network.index.target;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.index.IInternalNetworkIndex;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.network.index.records.CRecordNetworkIndexNotifyAvailable;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CNetworkIndexApiTarget extends CTarget implements IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CNetworkIndexApiTarget.class);

    /**
     * The same string is used for the dependency declaration and for the namespace lookup in
     * activate, so both refer to the same namespace.
     */
    private static final String FILTER = "nid=TRANSPORT";

    private IInternalNetworkIndex mInternalNetworkIndex;
    private INamespace mNamespace;
    private IRecordHelper mRecordHelper;

    static void addDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespace.class, FILTER);
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(IInternalNetworkIndex.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mInternalNetworkIndex = aServiceRegistry.getService(IInternalNetworkIndex.class);
        mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkIndexNotifyAvailable.ID, this::asyncNotifyNetworkIndexAvailable);

        mNamespace = aServiceRegistry.getService(INamespace.class, FILTER);
        mNamespace.getTargetRegistry().registerTarget(this);
    }

    private boolean asyncNotifyNetworkIndexAvailable(CEnvelope aEnvelope, CRecord aRecord) {
        // A record without the available field counts as unavailable and leads to deregistration;
        // a missing address is passed on as null.
        boolean available = CRecordNetworkIndexNotifyAvailable.getAvailable(aRecord, false);
        CTargetAddress address = CRecordNetworkIndexNotifyAvailable.getAddress(aRecord, null);
        if (available) {
            mInternalNetworkIndex.registerNetworkIndex(address);
            LOG.debug("Network Index {} available", address);
        } else {
            mInternalNetworkIndex.deregisterNetworkIndex(address);
            LOG.debug("Network Index {} not available", address);
        }
        // The envelope is answered with success whichever branch ran.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {
        // The index service can send queued requests only from this point on, because activation
        // alone does not set the target.
        mInternalNetworkIndex.setTarget(this);
        mRecordHelper.addObserver(CRecordNetworkIndexNotifyAvailable.class, this, true);
        aEnvelope.setResultSuccess();
        return true;
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // The target is cleared first, so the index service queues requests instead of sending
        // through a target that is being deregistered.
        mInternalNetworkIndex.setTarget(null);
        mRecordHelper.removeObserver(CRecordNetworkIndexNotifyAvailable.class, this);
        INanoServiceRegistry sr = mNamespace.getNanoServiceRegistry();
        // The nano service registry may be null, in which case only the record helper observer is
        // removed.
        if (sr!=null) {
            sr.removeObserver(CRecordNetworkIndexNotifyAvailable.ID, getAddress());
        }
        deregisterTarget();
    }

}
