/*
 * Holds a microservice's id, its text description and a set of record descriptions, and converts
 * them to and from a CRecord of type CRecordMicroService. The record descriptions come from one of
 * three sources: a collection, the static ID and DESCRIPTION fields of generated record classes
 * read by reflection, or a received record read by fromRecord. valueToRecord writes them back into
 * the same slots that fromRecord reads. Equality, hashing and ordering all use the id alone, so
 * two instances with the same id but different record sets are equal. addRecordDescription can
 * grow the set after construction.
 */
package de.renmevio.nyssr.microservice.collector;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.microservice.records.CRecordMicroService;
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
import org.jetbrains.annotations.Nullable;

public class CMicroServiceDescription implements Comparable<CMicroServiceDescription>, IRecordIO {

    private static final ILogger LOG = CLoggerFactory.getLogger(CMicroServiceDescription.class);

    @NotNull private final IId mId;
    @NotNull private final String mDescription;
    /**
     * A set, so a CDescriptionOfRecord that equals one already present is kept only once; HashSet
     * iteration order is unspecified, so the API array built in valueToRecord has no fixed order.
     */
    private final Set<CDescriptionOfRecord> mDescriptionOfRecords = new HashSet<>();

    public CMicroServiceDescription(@NotNull final IId aId, @NotNull final String aDescription, @NotNull final Collection<CDescriptionOfRecord> aDescriptionOfRecords) {
        mId = aId;
        mDescription = aDescription;
        mDescriptionOfRecords.addAll(aDescriptionOfRecords);
    }

    @SafeVarargs
    public CMicroServiceDescription(@NotNull final IId aId, @NotNull final String aDescription, @NotNull final Class<? extends IGeneratedRecord> @NotNull ... aClasses) {
        mId = aId;
        mDescription = aDescription;

        // getDeclaredField only finds fields declared on the class itself, not inherited ones. A
        // class lacking ID or DESCRIPTION, or holding a value of the wrong type, is logged and
        // skipped. Passing three classes where one fails therefore yields two record descriptions,
        // not an exception.
        for(final Class<? extends IGeneratedRecord> _clazz : aClasses) {
            try {
                Field _field = _clazz.getDeclaredField("ID");
                // Passing null reads a static field; if the field is an instance field this
                // throws, and the catch below handles it.
                IId _id = (IId) _field.get(null);
                _field = _clazz.getDeclaredField("DESCRIPTION");
                String _recordDescription = (String) _field.get(null);
                mDescriptionOfRecords.add(new CDescriptionOfRecord(_id, _recordDescription));
            } catch (final Exception aE) {
                LOG.error(aE, "No record id found in record class");
            }
        }
    }

    @Contract("_ -> new")
    public static @NotNull CMicroServiceDescription fromRecord(@NotNull final CRecord aRecord) throws CException {
        // Rejects records of any other type before any slot is read, so the typed getters below
        // never see a foreign record.
        CUtilCheck.checkTrueEx(CRecordMicroService.ID.equals(aRecord.getId()), "Wrong Record ID", new Object[] {});
        final IId _id = CRecordMicroService.getId(aRecord, null);
        // The id is mandatory: a missing id slot returns the null default, and this throws
        // CException.
        CUtilCheck.checkNotNullEx(_id, "MID is null", new Object[] {});
        final String _descriptionValue = CRecordMicroService.getDescription(aRecord, "");
        // A present slot can still hold null, so getDescription may return null despite the ""
        // default; this maps that case to "".
        final String _description = (_descriptionValue == null) ? "" : _descriptionValue;
        final CRecord @Nullable[] _records = CRecordMicroService.getApi(aRecord, null);

        final List<CDescriptionOfRecord> _api = new ArrayList<>();
        // A missing API slot gives an empty list. Each entry that CDescriptionOfRecord.fromRecord
        // rejects is logged and dropped, so one bad entry does not fail the whole conversion.
        if(_records != null) {
            for(final CRecord _record : _records) {
                try {
                    final CDescriptionOfRecord _descriptionOfRecord = CDescriptionOfRecord.fromRecord(_record);
                    _api.add(_descriptionOfRecord);
                } catch (final CException aE) {
                    LOG.error(aE, "No record id found in record description");
                }
            }
        }

        return new CMicroServiceDescription(_id, _description, _api);
    }

    public void addRecordDescription(@NotNull final CDescriptionOfRecord aDescriptionOfRecords) {
        mDescriptionOfRecords.add(aDescriptionOfRecords);
    }

    @Override
    public int compareTo(@NotNull final CMicroServiceDescription aOther) {
        return mId.compareTo(aOther.mId);
    }

    @Override
    public boolean equals(final Object aO) {
        if(this == aO) return true;
        if(aO == null || getClass() != aO.getClass()) return false;
        final CMicroServiceDescription _that = (CMicroServiceDescription) aO;
        return mId.equals(_that.mId);
    }

    public @NotNull String getDescription() {
        return mDescription;
    }

    public @NotNull IId getId() {
        return mId;
    }

    public @NotNull Collection<CDescriptionOfRecord> getDescriptionOfRecords() {
        // Returns a copy, so callers cannot change the internal set; use addRecordDescription for
        // that.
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
        final CRecord _rec = CRecordMicroService.create();
        CRecordMicroService.setId(_rec, mId);
        CRecordMicroService.setDescription(_rec, mDescription);

        // The API slot is written only when records exist; fromRecord then sees null for it and
        // produces an empty list, so an empty set survives a round trip.
        if(!mDescriptionOfRecords.isEmpty()) {
            final CRecord[] _arr = new CRecord[mDescriptionOfRecords.size()];
            int _i = 0;
            for(final CDescriptionOfRecord _descriptionOfRecord : mDescriptionOfRecords) {
                _arr[_i++] = _descriptionOfRecord.valueToRecord();
            }

            CRecordMicroService.setApi(_rec, _arr);
        }

        return _rec;
    }
}
