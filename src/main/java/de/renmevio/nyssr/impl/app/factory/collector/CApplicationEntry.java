/*
 * Holds the description of one application that factories offer: its ID, name, texts, icon path,
 * platform, required permissions and extra properties. All fields are final and set once in the
 * constructor. Identity and ordering use different fields. equals and hashCode look only at the
 * application ID, while compareTo orders by name. So two entries with different IDs and the same
 * name compare as 0 and yet are not equal.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class CApplicationEntry implements Comparable<CApplicationEntry> {
    @NotNull
    private final UUID mApplicationId;
    @NotNull
    private final String mApplicationName;
    @NotNull
    private final String mShortApplicationDescription;
    @NotNull
    private final String mLongApplicationDescription;
    @NotNull
    private final String mPlatform;
    @NotNull
    private final CStringProperties mProperties;
    @NotNull
    private final String mIconPath;
    @NotNull
    private final String[] mPermissions;

    CApplicationEntry(@NotNull UUID aApplicationId, @NotNull String aApplicationName, @NotNull String aShortApplicationDescription, @NotNull String aLongApplicationDescription, @NotNull String aIconPath, @NotNull String aPlatform, @NotNull String[] aPermissions, @NotNull CStringProperties aProperties) {
        mApplicationId = aApplicationId;
        mApplicationName = aApplicationName;
        mShortApplicationDescription = aShortApplicationDescription;
        mLongApplicationDescription = aLongApplicationDescription;
        mIconPath = aIconPath;
        mPlatform = aPlatform;
        // The array and properties object are kept as the references passed in, and the getters
        // return those same references.
        mPermissions = aPermissions;
        mProperties = aProperties;
    }

    @NotNull
    UUID getApplicationId() {
        return mApplicationId;
    }

    @NotNull
    String getApplicationName() {
        return mApplicationName;
    }

    @NotNull
    String getShortApplicationDescription() {
        return mShortApplicationDescription;
    }

    @NotNull
    String getLongApplicationDescription() {
        return mLongApplicationDescription;
    }

    @NotNull
    CStringProperties getProperties() {
        return mProperties;
    }

    @NotNull
    String getPlatform() {
        return mPlatform;
    }

    @NotNull
    String getIconPath() {
        return mIconPath;
    }

    @NotNull
    String[] getPermissions() {
        return mPermissions;
    }

    /**
     * Returns true only if aUserRights contains every entry of mPermissions, and an application
     * that needs no permissions passes for anyone. Example: it needs {admin, user} and the user
     * has {user}, so the loop stops at admin and returns false.
     */
    boolean isStartingAllowed(@NotNull String[] aUserRights) {
        for (String permissionNeeded : mPermissions) {
            if (!CUtilStringArray.contains(aUserRights, permissionNeeded)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CApplicationEntry that = (CApplicationEntry) aO;
        // the id is unique per CApplicationEntry
        return mApplicationId.equals(that.mApplicationId);
    }

    @Override
    public int hashCode() {
        return mApplicationId.hashCode();
    }

    /**
     * Orders by name alone, using case-sensitive String order, so "Zeta" sorts before "alpha"
     * because 'Z' (90) is below 'a' (97).
     */
    @Override
    public int compareTo(@NotNull CApplicationEntry aOther) {
        return this.mApplicationName.compareTo(aOther.mApplicationName);
    }
}
