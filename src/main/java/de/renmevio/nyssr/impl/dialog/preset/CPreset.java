/*
 * Holds one preset: a fixed UUID, a fixed property set and a name that can be changed. The UUID is
 * exposed as getAppId, and getProperties returns the stored property object itself, so callers
 * share it.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

public class CPreset {

    private final UUID mId;
    private final CStringProperties mProperties;
    private String mName;

    CPreset(UUID aId, String aName, CStringProperties aProperties) {
        mId = aId;
        mName = aName;
        mProperties = aProperties;
    }

    UUID getAppId() {
        return mId;
    }

    String getName() {
        return mName;
    }

    public void setName(String aName) {
        mName = aName;
    }

    CStringProperties getProperties() {
        return mProperties;
    }
}
