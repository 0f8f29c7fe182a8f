/*
 * Immutable pair of an owner ID and a user ID, set once in the constructor and handed to
 * IBackingStore.load to pick which stored preferences node to read.
 */
package de.renmevio.nyssr.impl.preferences;

class CPreferencesDescription {
    private final String mOwnerID;
    private final String mUserID;

    CPreferencesDescription(String aOwnerID, String aUserID) {
        mOwnerID = aOwnerID;
        mUserID = aUserID;
    }

    String getOwnerID() {
        return mOwnerID;
    }

    String getUserID() {
        return mUserID;
    }
}
