/*
 * Keeps presets keyed by name in a hash map, with a tree set of the same names giving sorted
 * order, plus the name of the selected preset. add and clear always update both collections
 * together. The selection is stored only as a name and is never checked against the map.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CPresetList {

    private final HashMap<String, CPreset> mPresets = new HashMap<>();
    private final TreeSet<String> mPresetNames = new TreeSet<>();
    private String mSelected;

    void add(@NotNull CPreset aPreset) {
        String name = aPreset.getName();
        // A preset with a name already present replaces the earlier entry, and the set keeps that
        // name once.
        mPresets.put(name, aPreset);
        mPresetNames.add(name);
    }

    /**
     * Leaves mSelected unchanged, so the selected name survives a clear.
     */
    void clear() {
        mPresets.clear();
        mPresetNames.clear();
    }

    @Nullable
    CPreset get(@Nullable String aName) {
        return aName == null ? null : mPresets.get(aName);
    }

    @Nullable
    String getNameOfSelectedPreset() {
        return mSelected;
    }

    @NotNull
    Collection<String> getPresetNames() {
        // Returns the live sorted set, not a copy.
        return mPresetNames;
    }

    @Nullable
    CPreset getSelectedPreset() {
        // Yields null when nothing is selected or when the selected name has no preset.
        return mPresets.get(mSelected);
    }

    /**
     * Selects the lowest name in natural order, for example "a" from "b" and "a". On an empty list
     * it keeps and returns the previous selection, which may be null.
     */
    String selectFirst() {
        Iterator<String> iterator = mPresetNames.iterator();
        if (iterator.hasNext()) {
            mSelected = iterator.next();
        }
        return mSelected;
    }

    void setSelected(@NotNull String aSelected) {
        mSelected = aSelected;
    }

    public boolean isEmpty() {
        return mPresetNames.isEmpty();
    }
}
