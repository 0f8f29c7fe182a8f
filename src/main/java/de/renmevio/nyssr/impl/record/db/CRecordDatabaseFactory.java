/*
 * Serves as the registered factory for record databases. Activate pulls the name database and slot
 * factory from the registry and then registers itself. After that, each create call builds a
 * fresh, empty database that shares those two services.
 */
package de.renmevio.nyssr.impl.record.db;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordDatabaseFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.slot.ISlotFactory;

import org.jetbrains.annotations.NotNull;

final class CRecordDatabaseFactory implements IRecordDatabaseFactory, IService {

    private ISlotFactory mSlotFactory;
    private INameDb mNameDb;

    /**
     * Must list the same services that activate looks up, so the registry can supply them before
     * activation.
     */
    static void getDependencies(final IServiceDependencyList aDependencyList) {
        aDependencyList.add(INameDb.class);
        aDependencyList.add(ISlotFactory.class);
    }

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) {
        mNameDb = aServiceRegistry.getService(INameDb.class);
        mSlotFactory = aServiceRegistry.getService(ISlotFactory.class);
        aServiceRegistry.registerService(IRecordDatabaseFactory.class, this);
    }

    @Override
    public IRecordDatabase createRecordDatabase() {
        // Before activate both fields are null, so a database created then has no name database
        // and no slot factory.
        return new CRecordDatabase(mNameDb, mSlotFactory);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }
}
