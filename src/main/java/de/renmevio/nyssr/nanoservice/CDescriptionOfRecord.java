package de.renmevio.nyssr.nanoservice;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IRecordIO;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * The type Description of record.
 */
public class CDescriptionOfRecord implements Comparable<CDescriptionOfRecord>, IRecordIO {

    /** The Id. */
    @NotNull
    private final IId mId;

    /** The Description. */
    @NotNull
    private final String mDescription;

    /**
     * Create new Description object from values.
     * @param aId the record id
     * @param aDescription the description
     */
    public CDescriptionOfRecord(@NotNull IId aId, @NotNull String aDescription) {
        mId = aId;
        mDescription = aDescription;
    }

    /**
     * Create a new Description object from record.
     * @param aRecord the record type of DescriptionOfRecord
     * @return the description of record
     * @throws CException if any error occur
     */
    @Contract("_ -> new")
    @NotNull
    public static CDescriptionOfRecord fromRecord(@NotNull CRecord aRecord) throws CException {
        // Records of any other type are rejected first, because slot keys "1" and "2" only mean id
        // and description for this record type.
        CUtilCheck.checkTrue(CRecordDescriptionOfRecord.ID.equals(aRecord.getId()),
                "Wrong Record ID"); //$NON-NLS-1$

        var id = CRecordDescriptionOfRecord.getId(aRecord, null);
        // The id is required, since equality, hashing and ordering all depend on it.
        CUtilCheck.checkNotNullEx(id, "Empty ID"); //$NON-NLS-1$

        var s = CRecordDescriptionOfRecord.getDescription(aRecord, ""); //$NON-NLS-1$
        // A description slot holding null is turned into an empty string so the field stays
        // non-null.
        var description = s == null ? "" : s; //$NON-NLS-1$

        return new CDescriptionOfRecord(id, description);
    }

    @Override
    public int compareTo(@NotNull CDescriptionOfRecord aOther) {
        // Ordering uses only the id, which keeps it consistent with equals; the description plays
        // no part.
        return mId.compareTo(aOther.mId);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object aO) {
        if (this == aO) {
            return true;
        }
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }
        CDescriptionOfRecord that = (CDescriptionOfRecord) aO;
        // Two objects with the same id but different descriptions are equal.
        return mId.equals(that.mId);
    }

    /**
     * Gets description.
     * @return the description
     */
    @NotNull
    public String getDescription() {
        return mDescription;
    }

    /**
     * Gets id.
     * @return the id
     */
    @NotNull
    public IId getId() {
        return mId;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashes only the id, matching equals.
        return mId.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "{" + mId + " (" + mDescription + ")}"; //$NON-NLS-1$
    }

    @Override
    public CRecord valueToRecord() throws CException {
        // Builds the record that fromRecord reads back into an equal object.
        var rec = new CRecord(CRecordDescriptionOfRecord.ID);

        CRecordDescriptionOfRecord.setId(rec, mId);
        CRecordDescriptionOfRecord.setDescription(rec, mDescription);

        return rec;
    }

}
