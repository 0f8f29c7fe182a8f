/*
 * Describes one slot of a record: its key, display name, data type name, whether it is mandatory,
 * and its transport direction. The data type name is resolved to a slot type through the slot
 * factory at construction, and again on demand if that lookup failed. Slots sort by a sorting help
 * string that starts as the name and can be replaced; this sets their order when a record iterates
 * its slots.
 */
package de.renmevio.nyssr.impl.record.db;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.ETransportDirection;
import de.renmevio.nyssr.record.db.ISlotRecord;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CSlotEntry implements ISlotRecord {

    private static final ILogger LOG = CLoggerFactory.getLogger(CSlotEntry.class);
    private final @NotNull ISlotFactory mSlotFactory;
    private final @NotNull String mKey;
    private final @NotNull String mName;
    private final @NotNull String mDataType;
    private final boolean mMandatory;
    private final @NotNull ETransportDirection mTransportDirection;
    private String mSortingHelp;
    private @NotNull String mDescription = "";
    private CSlotType mSlotType;

    public CSlotEntry(
            final @NotNull ISlotFactory aSlotFactory,
            final @NotNull String aKey,
            final @NotNull String aDataType,
            final @NotNull String aName,
            final @NotNull ETransportDirection aTransportDirection,
            final boolean aIsMandatory) {
        mSlotFactory = aSlotFactory;
        mKey = aKey;
        mDataType = aDataType;
        // The lookup may return null here; getSlotType retries it later.
        mSlotType = mSlotFactory.getSlotTypeByName(aDataType);
        mName = aName;
        // The sorting help defaults to the name until setSortingHelp changes it.
        mSortingHelp = aName;
        mMandatory = aIsMandatory;
        mTransportDirection = aTransportDirection;
    }

    @Override
    public int compareTo(final ISlotRecord aOther) {
        // Compares sorting helps only, so two slots with equal sorting helps are treated as equal
        // by sorted sets.
        return mSortingHelp.compareTo(aOther.getSortingHelp());
    }

    public String getCamelCase() {
        StringBuilder sb = new StringBuilder(50);
        // Unlike the record name conversion, the name is not lowercased first. Instead, each
        // character other than the first and those after an underscore is lowercased here.
        // Example: MY_SLOT gives M, then y, then S for _S, then l, o, t, so MySlot.
        for (int i = 0; i < mName.length(); i++) {
            char c = mName.charAt(i);
            if (i == 0) {
                c = Character.toUpperCase(c);
            }
            else if (c == '_' && (i < mName.length() - 1)) {
                // add next character
                c = mName.charAt(++i);
                c = Character.toUpperCase(c);
            } else {
                c = Character.toLowerCase(c);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public @NotNull Collection<String> getCommonDescriptions() {
        // Produces four fixed lines: name, data type, mandatory flag and direction, in that order.
        List<String> list = new ArrayList<>();
        list.add("Slot " + mName);
        list.add("data type = " + mDataType);
        list.add("mandatory = " + mMandatory);
        list.add("direction = " + mTransportDirection);
        return list;
    }

    @Override
    public @NotNull String getDescription() {
        return mDescription;
    }

    public void setDescription(final @NotNull String aDescription) {
        mDescription = aDescription;
    }

    @Override
    public @NotNull String getKey() {
        return mKey;
    }

    @Override
    public @NotNull String getName() {
        return mName;
    }

    @Override
    public @NotNull CSlotType getSlotType() {
        // Each call while the type is unresolved repeats the lookup and logs a warning if it still
        // fails; once found, the type is cached.
        if (mSlotType == null) {
            mSlotType = mSlotFactory.getSlotTypeByName(mDataType);
            if (mSlotType == null) {
                LOG.warn("CSlotRecord: SlotType is unknown: {}", mDataType);
            }
        }
        return mSlotType;
    }

    @Override
    public @NotNull String getSlotTypeName() {
        return mDataType;
    }

    @Override
    public String getSortingHelp() {
        return mSortingHelp;
    }

    public void setSortingHelp(final String aSortingHelp) {
        mSortingHelp = aSortingHelp;
    }

    @Override
    public @NotNull ETransportDirection getTransportDirection() {
        return mTransportDirection;
    }

    @Override
    public boolean isMandatory() {
        return mMandatory;
    }

    @Override
    public String toString() {
        return "Slot " + mDataType + ' ' + mName;
    }

    public String toString(final ISlot aSlot) {
        // Describes the slot together with a slot value, using the value's own string form.
        return "Slot(" + mDataType + '.' + mName + '=' + aSlot.valueToString();
    }
}
