/*
 * Holds a sorted set of rights keyed by id, backed by a TreeSet that orders by CRight.compareTo
 * and drops duplicate ids. It fills from record arrays, streams or collections and writes back to
 * records, streams or id arrays, always in ascending id order. The stream form is a 16-bit count
 * followed by each right's own stream form.
 */
package de.renmevio.nyssr.session.api;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.CRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CRightList {

    @Contract("_ -> new")
    @NotNull
    public static CRightList fromRecordArray(@Nullable CRecord[] aRecords) throws CException {
        // A null array gives an empty list and null elements are skipped, but a record of the
        // wrong type makes CRight.fromRecord throw and aborts the whole conversion.
        if (aRecords == null) {
            return new CRightList();
        }
        List<CRight> temp = new ArrayList<>();
        for (final CRecord record : aRecords) {
            if (record != null) {
                CRight right = CRight.fromRecord(record);
                temp.add(right);
            }
        }
        // When two records share an id, TreeSet keeps the first one added and ignores the later
        // one, so the first occurrence in the array wins.
        return new CRightList(temp);
    }

    @NotNull
    public static CRightList fromStream(@NotNull DataInputStream aStream) throws IOException, CException {
        CRightList temp = new CRightList();
        int count = aStream.readShort();
        for (int i = 0; i < count; i++) {
            temp.add(CRight.fromStream(aStream));
        }
        return temp;
    }

    private final TreeSet<CRight> mRights;

    public CRightList(@NotNull Collection<CRight> aRights) {
        mRights = new TreeSet<>();
        mRights.addAll(aRights);
    }

    public CRightList() {
        mRights = new TreeSet<>();
    }

    /**
     * Returns the backing set itself, so changes made through it change this list.
     */
    public Collection<CRight> getRights() {
        return mRights;
    }

    public void add(@NotNull CRight aRight) {
        mRights.add(aRight);
    }

    public CRecord[] toRecordArray() throws CException {
        CRecord[] ret = new CRecord[mRights.size()];
        int offset = 0;
        for (CRight right : mRights) {
            ret[offset++] = right.toRecord();
        }
        return ret;
    }

    /**
     * Linear scan with an exact, case-sensitive id match.
     */
    public boolean hasRight(@NotNull String aRight) {
        for (CRight right : mRights) {
            if (right.getId().equals(aRight)) {
                return true;
            }
        }
        return false;
    }

    public void toStream(@NotNull DataOutputStream aStream) throws IOException {
        aStream.writeShort(mRights.size());
        for (CRight right : mRights) {
            right.toStream(aStream);
        }
    }

    public boolean isEmpty() {
        return mRights.isEmpty();
    }

    @NotNull
    public String[] toRightIdArray() {
        String[] rightIds = new String[mRights.size()];
        int i = 0;
        for (CRight right : mRights) {
            rightIds[i++] = right.getId();
        }
        return rightIds;
    }
}
