/*
 * Models a single right by its id, description and protected flag, and converts it to and from a
 * CRecordUserDbRightRecord record and a binary data stream. Equality, hashing and ordering use
 * only the id, so collections treat two rights with the same id as one, whatever their
 * descriptions. The stream form is the id, the description and a boolean, written and read in that
 * order.
 */
package de.renmevio.nyssr.session.api;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRightRecord;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CRight implements Comparable<CRight> {

    @NotNull
    public static CRight fromRecord(@NotNull CRecord aRecord) throws CException {
        // The record type is checked before any field is read, and a mismatch throws error code
        // 2010.
        if (!CRecordUserDbRightRecord.ID.equals(aRecord.getId())) {
            // the caller passed in the wrong record
            throw new CException(2010);
        }
        // A missing id falls back to the empty string, which the check below turns into an
        // exception; the description and the flag default to empty and false.
        String id = CRecordUserDbRightRecord.getRightId(aRecord, "");
        CUtilCheck.checkEmptyStringEx(id, "missing right id");

        String description = CRecordUserDbRightRecord.getDescription(aRecord, "");
        final boolean isProtected = CRecordUserDbRightRecord.getIsProtected(aRecord, false);

        return new CRight(id, description, isProtected);
    }

    private String mId;
    private String mDescription;
    private final boolean mProtected;

    public CRight(@NotNull String aId, @NotNull String aDescription, boolean aProtected) {
        mId = aId;
        mDescription = aDescription;
        mProtected = aProtected;
    }

    public CRight() {
        mId = "";
        mDescription = "";
        mProtected = false;
    }

    @NotNull
    public static CRight fromStream(@NotNull DataInputStream aStream) throws IOException, CException {
        String id = CUtilString.fromStream(aStream);
        CUtilCheck.checkEmptyStringEx(id, "missing id");
        // The assert only restates that the check above left a non-null id; it runs only when
        // assertions are enabled.
        assert id != null;

        String desc = CUtilString.fromStream(aStream);
        boolean isProtected = aStream.readBoolean();
        // A null description read from the stream becomes an empty string, so getDescription stays
        // non-null.
        return new CRight(id, desc == null ? "" : desc, isProtected);
    }

    @NotNull
    public String getId() {
        return mId;
    }

    @NotNull
    public String getDescription() {
        return mDescription;
    }

    public boolean isProtected() {
        return mProtected;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CRight right = (CRight) aO;
        return mId.equals(right.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    /**
     * Changing the id changes equality and ordering, so a right must not be renamed while it sits
     * in a TreeSet or a hash-based collection.
     */
    public void setId(@NotNull String aRightId) {
        mId = aRightId;
    }

    public void setDescription(@NotNull String aDescription) {
        mDescription = aDescription;
    }

    @NotNull
    public CRecord toRecord() throws CException {
        CRecord ret = CRecordUserDbRightRecord.create();
        CRecordUserDbRightRecord.setRightId(ret, mId);
        CRecordUserDbRightRecord.setDescription(ret, mDescription);
        CRecordUserDbRightRecord.setIsProtected(ret, mProtected);

        return ret;
    }

    @Override
    public int compareTo(@NotNull CRight aRight) {
        // This is case-sensitive String order of the ids; for example, NY_Shutdown sorts before
        // NY_UpdateUser because S precedes U.
        return mId.compareTo(aRight.mId);
    }

    @Override
    @NotNull
    public String toString() {
        return mId;
    }

    public void toStream(@NotNull DataOutputStream aStream) throws IOException {
        CUtilString.toStream(aStream, mId);
        CUtilString.toStream(aStream, mDescription);
        aStream.writeBoolean(mProtected);
    }
}
