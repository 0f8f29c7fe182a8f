/*
 * Holds a microservice's id, its free-text description and the set of record descriptions that
 * form its API, and converts all of it to and from a CRecordMicroService record. The set can be
 * filled in four ways: from ready descriptions, from the static ID and DESCRIPTION fields of
 * generated record classes read by reflection, from an incoming record via fromRecord, or later
 * through addRecordDescription. Equality, hashing and ordering use only the id, so two
 * descriptions with the same id but different APIs count as equal.
 */
package de.renmevio.nyssr.microservice.collector;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.microservice.registry.records.CRecordMicroService;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.record.IRecordIO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class CMicroServiceDescription implements Comparable<CMicroServiceDescription>, IRecordIO {
    private static final ILogger LOG = CLoggerFactory.getLogger(CMicroServiceDescription.class);
    @NotNull
    private final IId mId;
    @NotNull
    private final String mDescription;
    /**
     * Duplicates are dropped according to CDescriptionOfRecord's own equals and hashCode.
     * Iteration order is unspecified, and that order carries into getDescriptionOfRecords and
     * valueToRecord.
     */
    private final Set<CDescriptionOfRecord> mDescriptionOfRecords = new HashSet<>();

    public CMicroServiceDescription(@NotNull IId aId, @NotNull String aDescription, @NotNull Collection<CDescriptionOfRecord> aDescriptionOfRecords) {
        mId = aId;
        mDescription = aDescription;
        mDescriptionOfRecords.addAll(aDescriptionOfRecords);
    }


    /**
     * A failure for one class is caught, logged and skipped, so the object is still built from the
     * classes that succeeded. Failures include a missing field, a field that is not static, or a
     * value of the wrong type.
     */
    @SafeVarargs
    public CMicroServiceDescription(@NotNull IId aId, @NotNull String aDescription, @NotNull Class<? extends IGeneratedRecord> @NotNull ... aClasses) {
        mId = aId;
        mDescription = aDescription;
        // read the static ID and DESCRIPTION fields of each generated record class
        for (Class<? extends IGeneratedRecord> clazz : aClasses) {
            try {
                Field f = clazz.getDeclaredField("ID");
                IId id = (IId) f.get(null);
                f = clazz.getDeclaredField("DESCRIPTION");
                String desc = (String) f.get(null);
                mDescriptionOfRecords.add(new CDescriptionOfRecord(id, desc));
            } catch (Exception aE) {
                LOG.error(aE, "No record id found in record class");
            }
        }
    }

    @Contract("_ -> new")
    public static @NotNull CMicroServiceDescription fromRecord(@NotNull CRecord aRecord) throws CException {
        // A record of another type is rejected with a CException before any slot is read.
        CUtilCheck.checkTrueEx(CRecordMicroService.ID.equals(aRecord.getId()), "Wrong Record ID");
        IId id = CRecordMicroService.getId(aRecord, null);
        // A missing id slot fails here, but a missing or null description becomes an empty string.
        CUtilCheck.checkNotNullEx(id, "MID is null");
        String s = CRecordMicroService.getDescription(aRecord, "");
        String description = s == null ? "" : s;
        // A missing API slot gives an empty set. Each entry that CDescriptionOfRecord.fromRecord
        // rejects is logged and dropped rather than failing the whole conversion.
        CRecord[] rr = CRecordMicroService.getApi(aRecord, null);
        List<CDescriptionOfRecord> api = new ArrayList<>();
        if (rr != null) {
            for (CRecord r : rr) {
                try {
                    CDescriptionOfRecord n = CDescriptionOfRecord.fromRecord(r);
                    api.add(n);
                } catch (CException aE) {
                    LOG.error(aE, "No record id found in record description");
                }

            }
        }
        return new CMicroServiceDescription(id, description, api);

    }

    public void addRecordDescription(@NotNull CDescriptionOfRecord aDescriptionOfRecords) {
        mDescriptionOfRecords.add(aDescriptionOfRecords);
    }

    @Override
    public int compareTo(@NotNull CMicroServiceDescription o) {
        // Ordering compares only the ids, matching equals and hashCode.
        return this.mId.compareTo(o.mId);
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CMicroServiceDescription that = (CMicroServiceDescription) aO;
        return mId.equals(that.mId);
    }

    public @NotNull String getDescription() {
        return mDescription;
    }

    public @NotNull IId getId() {
        return mId;
    }

    public @NotNull Collection<CDescriptionOfRecord> getDescriptionOfRecords() {
        // Returns a fresh list, so callers cannot change the internal set through it.
        return new ArrayList<>(mDescriptionOfRecords);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public String toString() {
        return "{" + mId + " (" + mDescription + ")}";
    }

    @Override
    public CRecord valueToRecord() throws CException {
        CRecord rec = CRecordMicroService.create();
        CRecordMicroService.setId(rec, mId);
        CRecordMicroService.setDescription(rec, mDescription);
        // The API slot is written only when there is at least one entry. An empty set therefore
        // produces a record without that slot, which fromRecord reads back as an empty API.
        if (!mDescriptionOfRecords.isEmpty()) {
            CRecord[] arr = new CRecord[mDescriptionOfRecords.size()];
            int i = 0;
            for (CDescriptionOfRecord n : mDescriptionOfRecords) {
                arr[i++] = n.valueToRecord();
            }
            CRecordMicroService.setApi(rec, arr);
        }
        return rec;
    }
}
