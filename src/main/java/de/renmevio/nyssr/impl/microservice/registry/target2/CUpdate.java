/*
 * Converts the micro-service registry's contents to and from a CRecordRequestMicroServiceUpdate
 * record for the update handler in CTargetForOtherRegistries. toRecord writes every service
 * description together with a flat list of all their instances. fromRecord reads them back into a
 * registry, adding the services before the instances. The class holds only static helpers, and its
 * private constructor prevents instantiation.
 */
package de.renmevio.nyssr.impl.microservice.registry.target2;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordMicroServiceInstance;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordRequestMicroServiceUpdate;
import de.renmevio.nyssr.impl.microservice.registry.service.CMicroServiceEntry;
import de.renmevio.nyssr.impl.microservice.registry.service.CMicroServiceInstanceEntry;
import de.renmevio.nyssr.impl.microservice.registry.service.IMicroServiceRegistry;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.record.CRecord;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CUpdate {
    private CUpdate() {
    }

    /**
     * Services are added first, so the instance loop can find services that arrived in the same
     * record. An instance whose micro-service id is unknown to the registry after that is skipped
     * without error.
     */
    public static void fromRecord(@NotNull IMicroServiceRegistry aRegistry, @NotNull CRecord aRecord) throws CException {
        CRecord[] msArray = CRecordRequestMicroServiceUpdate.getMicroServices(aRecord, null);
        for (CRecord record : msArray) {
            CMicroServiceDescription desc = CMicroServiceDescription.fromRecord(record);
            aRegistry.addMicroService(desc);
        }

        CRecord[] instArray = CRecordRequestMicroServiceUpdate.getInstances(aRecord, null);
        for (CRecord record : instArray) {
            IId id = CRecordMicroServiceInstance.getMicroServiceId(record, null);
            CMicroServiceEntry microService = aRegistry.getMicroService(id);
            // A null lookup is the only case in which an instance is dropped, and its remaining
            // fields are then never read.
            if (microService != null) {
                IId instanceId = CRecordMicroServiceInstance.getMicroServiceInstanceId(record, null);
                CTargetAddress address = CRecordMicroServiceInstance.getMicroServiceAddress(record, null);
                ZonedDateTime timeAdded = CRecordMicroServiceInstance.getTimeAdded(record, null);
                microService.addInstance(instanceId, address, timeAdded);
            }
        }
    }

    /**
     * Fills two parallel fields: one service record per entry in an exactly sized array, and the
     * instances of all services flattened into a single list. For example, two services with three
     * and one instances give two service records and four instance records. fromRecord matches
     * instances to services by the micro-service id inside each instance record, not by position.
     */
    public static void toRecord(@NotNull IMicroServiceRegistry aRegistry, @NotNull CRecord aRecord) throws CException {
        Collection<CMicroServiceEntry> microServiceEntries = aRegistry.getMicroServiceEntries();
        List<CRecord> instanceRecordList = new ArrayList<>();
        int msSize = microServiceEntries.size();
        CRecord[] recordsServices = new CRecord[msSize];
        int i = 0;
        for (CMicroServiceEntry e : microServiceEntries) {
            recordsServices[i++] = e.getMicroService().valueToRecord();
            for (CMicroServiceInstanceEntry instanceEntry : e.getInstances()) {
                CRecord rec = instanceEntry.toRecord();
                instanceRecordList.add(rec);
            }
        }
        CRecord[] instanceRecordArray = instanceRecordList.toArray(new CRecord[0]);
        CRecordRequestMicroServiceUpdate.setMicroServices(aRecord, recordsServices);
        CRecordRequestMicroServiceUpdate.setInstances(aRecord, instanceRecordArray);
    }
}
