/*
 * Holds record entries in memory, keyed by their id. The first entry added for each id is kept,
 * and when a name database is present each new id and name is copied into its record id table.
 * Instances come from the factory, which passes in the shared name database and slot factory.
 */
package de.renmevio.nyssr.impl.record.db;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CRecordDatabase implements IRecordDatabase {

    private static final int HASH_MAP_SIZE_RECORDS = 200;
    private static final ILogger LOG = CLoggerFactory.getLogger(CRecordDatabase.class);
    private final INameDb mNameDb;
    private final ISlotFactory mSlotFactory;
    private final Map<IId, IRecordEntry> mRecords;

    CRecordDatabase(final INameDb aNameDb, final @NotNull ISlotFactory aSlotFactory) {
        LOG.info("create {}", getClass().getSimpleName());
        mNameDb = aNameDb;
        mSlotFactory = aSlotFactory;
        // The size is only the initial capacity; the map grows past it as records are added.
        mRecords = new HashMap<>(HASH_MAP_SIZE_RECORDS);
    }

    @Override
    public boolean addRecord(final @NotNull IRecordEntry aRecord) {
        boolean imported = false;
        final IId mid = aRecord.getId();
        // The first entry for an id wins: a later entry with an equal id is not stored, gets no
        // name registered, and the call returns false.
        if (!mRecords.containsKey(mid)) {
            mRecords.put(mid, aRecord);
            // The name database may be null, in which case records are stored without their names
            // being registered.
            if (mNameDb != null) {
                final String name = aRecord.getName();
                mNameDb.getRecordIdDatabase().putName(mid, name);
            }
            imported = true;
        }
        return imported;
    }

    @Override
    public @Nullable IRecordEntry getRecord(final @NotNull IId aId) {
        return mRecords.get(aId);
    }

    @Override
    public @NotNull Collection<String> getRecordIdStrings() {
        List<String> list = new ArrayList<>();
        // Builds a new list on each call; its order follows the hash map and is not sorted.
        for (IId id : mRecords.keySet()) {
            list.add(id.valueToString());
        }
        return list;
    }

    @Override
    public @NotNull Collection<IRecordEntry> getRecords() {
        Collection<IRecordEntry> values = mRecords.values();
        // Returns a read-only live view: callers cannot modify it, but it reflects records added
        // afterwards.
        return Collections.unmodifiableCollection(values);
    }

    @Override
    public @NotNull ISlotFactory getSlotFactory() {
        return mSlotFactory;
    }

    @Override
    public int size() {
        return mRecords.size();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '(' + mRecords.size() + ')';
    }
}
