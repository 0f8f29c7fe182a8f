package de.renmevio.nyssr.impl.app.factory.registry.target;

import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.records.CRecordAppGetDescriptionById;
import de.renmevio.nyssr.app.records.CRecordAppGetSupportedApplications;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.app.CUtilApplication;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * The message target service that connects the name database with the application factory.
 */
final class CTargetForApplicationFactoryRegistry extends CTarget implements IService {
    /**
     * These three are set in activate and are null before it.
     */
    private IApplicationFactoryRegistry mRegistry;
    private IRecordHelper               mRecordHelper;
    private INameDb                     mNameDb;

    /**
     * Add the dependencies.
     *
     * @param aDependencyList The list.
     */
    static void addDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(INameDb.class);
        aDependencyList.add(IApplicationFactoryRegistry.class);
        aDependencyList.add(INamespace.class, "nid=SYSTEM"); // its start target observes records in SYSTEM
    }

    /**
     * Activate the target.
     *
     * @param aServiceRegistry The service registry for access other services.
     *
     * @throws Exception for any error.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Each lookup matches a service declared in addDependencies.
        mRecordHelper = aServiceRegistry.getService(IRecordHelper.class);
        mRegistry = aServiceRegistry.getService(IApplicationFactoryRegistry.class);
        mNameDb = aServiceRegistry.getService(INameDb.class);
        // Register message handlers
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAppGetSupportedApplications.ID, this::asyncGetSupportedApplications);
        addMessageHandler(CRecordAppGetDescriptionById.ID, this::asyncGetApplicationDescriptionById);
        // Create/Get initial namespace if not exist
        INamespace ns = CUtilApplication.getOrCreateNamespace();
        // Registered under a fixed well-known target id rather than a generated one.
        ns.getTargetRegistry().registerTarget(this, CWellKnownTID.APPLICATION_FACTORY_REGISTRY);
    }

    /**
     * Deactivate the service.
     *
     * @param aServiceRegistry The service registry.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        deregisterTarget();
    }

    /**
     * Handle a request for a description by application id.
     *
     * @param aEnvelope The envelope.
     * @param aRecord   The record.
     *
     * @return true, the message is handled.
     *
     * @throws CException For error.
     */
    private boolean asyncGetApplicationDescriptionById(CEnvelope aEnvelope, CRecord aRecord) throws CException {
        // A record without an application id yields null, which the null check in
        // getDescriptionByID rejects.
        UUID applicationID = CRecordAppGetDescriptionById.getApplicationId(aRecord, null);
        IApplicationDescription desc = mRegistry.getDescriptionByID(applicationID);
        if (desc == null) {
            // Result code 5: not found
            aEnvelope.setResult(CResultCode.NOT_FOUND, "Not Found");
        } else {
            // The description is converted to a record and written back into the incoming record.
            CRecord rec = desc.toRecord();
            CRecordAppGetDescriptionById.setApplicationDescription(aRecord, rec);
            aEnvelope.setResultSuccess();
        }
        // Returns true even when the id is not found, because the envelope carries the result.
        return true;
    }

    /**
     * Handle a request for getting all supported application factories.
     *
     * @param aEnvelope The envelope.
     * @param aRecord   The record.
     *
     * @return true, the message is handled.
     *
     * @throws CException For error.
     */
    private boolean asyncGetSupportedApplications(CEnvelope aEnvelope, CRecord aRecord) throws CException {
        Collection<IApplicationDescription> applications = mRegistry.getSupportedApplications();
        // getSupportedApplications returns a new list, so its size cannot change while the array
        // is filled.
        CRecord[] records = new CRecord[applications.size()];
        int i = 0;
        for (IApplicationDescription d : applications) {
            records[i] = d.toRecord();
            i++;
        }
        CRecordAppGetSupportedApplications.setApplications(aRecord, records);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Handle a start target request.
     *
     * @param aEnvelope The envelope.
     * @param aRecord   The record.
     *
     * @return true, the message is handled.
     *
     * @throws CException For error.
     */
    private boolean asyncStartTarget(CEnvelope aEnvelope, CRecord aRecord) throws CException {
        // On start the target publishes its address under the name "AppFactoryReg" and registers
        // as observer for the two request record types it handles.
        mNameDb.getTargetAddressDatabase().putName(this.getAddress(), "AppFactoryReg");
        mRecordHelper.addObserver(CRecordAppGetSupportedApplications.class, this, false);
        mRecordHelper.addObserver(CRecordAppGetDescriptionById.class, this, false);
        aEnvelope.setResultSuccess();
        return true;
    }
}
