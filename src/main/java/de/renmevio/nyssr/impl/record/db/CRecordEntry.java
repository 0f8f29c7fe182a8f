/*
 * Describes one record type: its id, name, service-or-data flag, access type, the namespaces it
 * applies to, and its slots keyed by slot key. On construction the name is turned into a
 * camel-case name and a file name, which stay fixed from then on. Equality and hash code rest on
 * the id alone, while sorting compares names. Slot iteration is ordered by each slot's own
 * comparison.
 */
package de.renmevio.nyssr.impl.record.db;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.db.EAccess;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.db.ISlotRecord;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public final class CRecordEntry implements IRecordEntry, Comparable<CRecordEntry> {

    /**
     * Namespace value that makes forNamespace match every namespace id.
     */
    private static final String ALL = CWellKnownNID.ALL.toString();
    private final @NotNull IId mId;
    private final boolean mIsService; // else data record
    private final @NotNull Set<String> mNamespaces;
    private final @NotNull EAccess mAccessType;
    private final @NotNull String mName;
    private final @NotNull Map<String, ISlotRecord> mSlots;
    private String mCamelCaseName;
    private @NotNull String mDescription = "";
    private String mFileName;
    private boolean mHasOtherSlots;

    public CRecordEntry(
            final @NotNull String aId,
            final @NotNull String aName,
            final boolean aIsService,
            final @NotNull EAccess aAccess) {
        mSlots = new HashMap<>();
        mNamespaces = new HashSet<>();
        // The string id is converted once through the id factory; equals and hashCode use this
        // converted id.
        mId = CIdFactory.fromObject(aId);
        mName = aName;
        mIsService = aIsService;
        mAccessType = aAccess;
        // Runs last, after mName is set, because the derived names are built from it.
        makeFilename();
    }

    public void addNamespace(final String aNamespace) {
        mNamespaces.add(aNamespace);
    }

    @Override
    public void addSlot(final @NotNull ISlotRecord aSlot) {
        // A slot whose key is already present replaces the earlier one.
        mSlots.put(aSlot.getKey(), aSlot);
    }

    @Override
    public int compareTo(final CRecordEntry aOther) {
        return getName().compareTo(aOther.getName());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CRecordEntry other = (CRecordEntry) obj;
        return mId.equals(other.mId);
    }

    @Override
    public boolean forNamespace(final @NotNull IId aNID) {
        // An entry holding the ALL namespace matches any id; otherwise the id's string form must
        // be among the added namespaces.
        if (mNamespaces.contains(ALL)) {
            return true;
        }
        final String nid = aNID.toString();
        return mNamespaces.contains(nid);
    }

    @Override
    public @NotNull EAccess getAccessType() {
        return mAccessType;
    }

    @Override
    public @NotNull String getCamelCaseName() {
        return mCamelCaseName;
    }

    @Override
    public @NotNull String getDescription() {
        return mDescription;
    }

    @Override
    public void setDescription(final @NotNull String aDescription) {
        mDescription = aDescription;
    }

    @Override
    public @NotNull String getFileName() {
        return mFileName;
    }

    @Override
    public @NotNull IId getId() {
        return mId;
    }

    @Override
    public @NotNull String getName() {
        return mName;
    }

    @Override
    public @NotNull Collection<String> getNamespaces() {
        return Collections.unmodifiableSet(mNamespaces);
    }

    @Override
    public ISlotRecord getSlot(final @NotNull String aKey) {
        return mSlots.get(aKey);
    }

    @Override
    public int getSlotCount() {
        return mSlots.size();
    }

    @Override
    public String getSlotName(final @NotNull String aKey) {
        // Falls back to the key itself when no slot with that key exists.
        final ISlotRecord s = getSlot(aKey);
        if (s != null) {
            return s.getName();
        }
        return aKey;
    }

    @Override
    public @NotNull Iterator<ISlotRecord> getSlots() {
        // Copies the slots into a tree set so iteration follows the slots' compareTo; slots that
        // compare equal appear only once in the iteration.
        TreeSet<ISlotRecord> set = new TreeSet<>(mSlots.values());
        return Collections.unmodifiableSet(set).iterator();
    }

    @Override
    public boolean hasOtherSlots() {
        return mHasOtherSlots;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mId.hashCode();
        return result;
    }

    @Override
    public boolean isNanoService() {
        return mIsService;
    }

    private void makeFilename() {
        StringBuilder sb = new StringBuilder(200);
        // capitalize each word
        String n = mName.toLowerCase();
        // Example: the name USER_DATA is lowercased to user_data. The first character and the one
        // after each underscore are upper-cased and the underscore is dropped, giving UserData and
        // the file name CRecordUserData. A trailing underscore is kept, so abc_ gives Abc_.
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (i == 0) {
                c = Character.toUpperCase(c);
                sb.append(c);
            } else if (c == '_' && (i < n.length() - 1)) {
                // add next character
                c = n.charAt(++i);
                c = Character.toUpperCase(c);
                sb.append(c);
            } else {
                sb.append(c);
            }
        }
        mCamelCaseName = sb.toString();
        // Reuses the builder for the file name, which is the camel-case name prefixed with
        // CRecord.
        sb.setLength(0);
        sb.append("CRecord");
        sb.append(mCamelCaseName);
        mFileName = sb.toString();
    }

    @Override
    public void setHasOtherSlots(final boolean aHas) {
        mHasOtherSlots = aHas;
    }

    @Override
    public String toString() {
        return "Record " + mName;
    }
}
