/*
 * Keeps a list of the micro service instances hosted locally and announces them to the nearest
 * micro service registry by sending request records through a message target. Two pieces of shared
 * state gate every send: the target, set from outside through setTarget, and the registry address,
 * taken from the registry collector. A request goes out only when both are non-null. Until then,
 * registered instances stay in the local list, and privateRegisterPendingServices re-sends them
 * once a registry is added.
 */
package de.renmevio.nyssr.impl.microservice.helper;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.microservice.collector.CMicroServiceInstance;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.microservice.registry.records.CRecordRegisterMicroService;
import de.renmevio.nyssr.microservice.registry.records.CRecordRemoveMicroServiceInstance;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.ITarget;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CHelperForLocalMicroServices implements IService, IHelperForLocalMicroServices, IPrivateHelperForLocalMicroServices {
    private static final ILogger LOG = CLoggerFactory.getLogger(CHelperForLocalMicroServices.class);

    /**
     * Holds the local instances. An entry is added on register and is removed only after a
     * deregister request has actually been sent.
     */
    private final CLocalMicroServiceList        mLocalMicroServices = new CLocalMicroServiceList();
    @NotNull                                    
    private final IDependencies                 mDependencies;
    /**
     * Holds the sending target. It is null before the target starts and after it deactivates, and
     * every send is skipped while it is null.
     */
    private final AtomicReference<ITarget>      mTarget             = new AtomicReference<>();
    /**
     * Null while no registry is known. It is refreshed on activation, on every registry-added
     * notification and when the registry it names is deleted.
     */
    private volatile CTargetAddress             mNearRegistryAddress;

    public CHelperForLocalMicroServices(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        // Taken before the services are published. It is null when the collector knows no registry
        // yet, and registrations then wait in the list.
        mNearRegistryAddress = mDependencies.getMicroServiceRegistryCollector().getNextAddress();
        aServiceRegistry.registerService(IHelperForLocalMicroServices.class, this);
        aServiceRegistry.registerService(IPrivateHelperForLocalMicroServices.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    public boolean registerMicroService(@NotNull CMicroServiceInstance aInstance) throws CException {
        // The result tells whether the list accepted the instance, not whether it was sent. Only a
        // newly added instance triggers a send, and one added while no target or registry is known
        // is sent later by privateRegisterPendingServices.
        boolean result = mLocalMicroServices.add(aInstance);
        if (result) {
            privateSendRegisterToRegistry(aInstance);
        }
        return result;
    }

    public boolean registerMicroService(@NotNull IId aMicroServiceId, @NotNull String aDescription, @NotNull Collection<CDescriptionOfRecord> aNanoServices, @NotNull IId aInstanceId, @NotNull CTargetAddress aInstanceAddress) throws CException {
        CMicroServiceDescription    desc     = new CMicroServiceDescription(aMicroServiceId, aDescription, aNanoServices);
        CMicroServiceInstance       instance = new CMicroServiceInstance(desc, aInstanceId, aInstanceAddress);
        return registerMicroService(instance);
    }

    public void deregisterMicroServices(@NotNull CTargetAddress aOwner) throws CException {
        // Each instance the list assigns to this owner goes through the single-instance path, so
        // each one is removed only if its own request went out.
        List<CMicroServiceInstance> list = mLocalMicroServices.getFromOwner(aOwner);
        for (CMicroServiceInstance inst : list) {
            deregisterMicroService(inst.getDescription().getId(), inst.getInstanceId());
        }
    }

    public void deregisterMicroService(@NotNull IId aMicroserviceId, @NotNull IId aInstanceId) throws CException {
        // The local entry is dropped only after the remove request went out. With no target or
        // registry, the instance stays in the list.
        boolean success = privateSendDeregisterMicroService(aMicroserviceId, aInstanceId);
        if (success) {
            mLocalMicroServices.remove(aInstanceId);
        }
    }

    @Override
    public void setTarget(@Nullable ITarget aTarget) {
        mTarget.set(aTarget);
    }

    @Override
    public void notifyMicroServiceRegistryAdded(@NotNull CTargetAddress aAddress) {
        // The given address is not used. The collector decides which registry is nearest, so the
        // field may point to a different registry than the one just added.
        mNearRegistryAddress = mDependencies.getMicroServiceRegistryCollector().getNextAddress();
        if (mNearRegistryAddress != null) {
            try {
                // Errors are logged, not propagated, so a failed send does not reach the caller
                // that delivered the notification.
                privateRegisterPendingServices();
            } catch (CException aE) {
                LOG.error(aE);
            }
        }
    }

    /**
     * The collector drops the registry before it sends the notification, so the refresh finds the
     * next one, and the local services are registered there. Other registries do not matter here.
     */
    @Override
    public void notifyMicroServiceRegistryRemoved(@NotNull CTargetAddress aAddress) {
        // A null field never equals the address, so with no known registry this does nothing.
        if (aAddress.equals(mNearRegistryAddress)) {
            notifyMicroServiceRegistryAdded(aAddress);
        }
    }

    void privateRegisterPendingServices() throws CException {
        // Each instance the list reports as pending is sent again. The send result is ignored
        // here, so nothing is marked or removed by this loop.
        List<CMicroServiceInstance> pending = mLocalMicroServices.getPending();
        for (CMicroServiceInstance inst : pending) {
            privateSendRegisterToRegistry(inst);
        }
    }

    private boolean privateSendRegisterToRegistry(@NotNull CMicroServiceInstance aInstance) throws CException {
        // Both values are read once into locals, so the null check and the send see the same
        // target and address even if the fields change meanwhile.
        ITarget target = mTarget.get();
        CTargetAddress registryAddress = mNearRegistryAddress;
        if (target != null && registryAddress != null) {
            CEnvelope env = CEnvelope.forSingleTarget(registryAddress);

            IId                             instanceId  = aInstance.getInstanceId(); 
            CMicroServiceDescription        desc        = aInstance.getDescription();
            // The record carries the description as a nested record, along with the instance id
            // and the address where the instance can be reached.
            CRecord                         recMS       = desc.valueToRecord();
            CTargetAddress                  targetAddress = aInstance.getTargetAddress();

            CRecord rec = CRecordRegisterMicroService.create();
            CRecordRegisterMicroService.setMicroService(rec, recMS);
            CRecordRegisterMicroService.setInstanceId(rec, instanceId);
            CRecordRegisterMicroService.setAddress(rec, targetAddress);

            // Sent as a request, so the answer returns to the target, whose handler announces the
            // service as available on success.
            target.sendRequest(env, rec);
            return true;
        }

        return false;
    }

    /**
     * Uses the same gate as the register path; false means nothing was sent.
     */
    private boolean privateSendDeregisterMicroService(@NotNull IId aId, @NotNull IId aInstanceId) throws CException {
        ITarget target = mTarget.get();
        CTargetAddress registryAddress = mNearRegistryAddress;
        if (target != null && registryAddress != null) {
            CEnvelope env = CEnvelope.forSingleTarget(registryAddress);

            CRecord rec = CRecordRemoveMicroServiceInstance.create();
            CRecordRemoveMicroServiceInstance.setMicroServiceId(rec, aId);
            CRecordRemoveMicroServiceInstance.setMicroServiceInstanceId(rec, aInstanceId);

            target.sendRequest(env, rec);
            return true;
        }
        return false;
    }
}
