package de.renmevio.nyssr.impl.app.preset;

import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Objects;
import java.util.UUID;

/**
 * This is the implementation of an Application Preset.
 * it is used to configure the initial configuration of an application.
 *
 */
final class CApplicationPreset implements IApplicationPreset {


    /**
     * Name and application ID are final, so a renamed preset has to be rebuilt as a new instance.
     */
    private final String mPresetName;
    private final UUID mApplicationID;
    /**
     * The reference is final, but the object is handed out by getProperties, so callers who change
     * it change this preset.
     */
    private final CStringProperties mProperties;

    /**
     * Default Constructor
     * @param aPresetName The name of the preset
     * @param aApplicationID The ID of the Application
     * @param aProperties The Properties for the preset
     */
    CApplicationPreset(String aPresetName, UUID aApplicationID, CStringProperties aProperties) {
        // The given properties object is kept as passed, so the caller and this preset share it.
        mPresetName = aPresetName;
        mApplicationID = aApplicationID;
        mProperties = aProperties;
    }

    /**
     * Copy Constructor
     * @param aOther The original to copy
     */
    public CApplicationPreset(IApplicationPreset aOther)
    {
        mApplicationID = aOther.getApplicationID();
        mPresetName = aOther.getPresetName();
        // Unlike the package constructor, the properties here go through the CStringProperties
        // constructor instead of being shared.
        mProperties = new CStringProperties(aOther.getProperties());
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CApplicationPreset other = (CApplicationPreset) obj;
        // Equality uses only the preset name. Two presets with the same name but different
        // application IDs are equal, matching the name keys of the registry map.
        return Objects.equals(mPresetName, other.mPresetName);
    }

    @Override
    public UUID getApplicationID() {
        return mApplicationID;
    }

    @Override
    public String getPresetName() {
        return mPresetName;
    }

    @Override
    public CStringProperties getProperties() {
        return mProperties;
    }


    @Override
    public int hashCode() {
        // Hashes the name only, to stay consistent with equals.
        return Objects.hash(mPresetName);
    }

    /**
     * Adds the given Properties to the Properties of the preset.
     * @param aProperties The Properties to add
     */
    public void setProperties(CStringProperties aProperties) {
        // The field is final, so the object is filled in place and never replaced.
        mProperties.addAll(aProperties);
    }

    public void removeProperty(String aPropertyKey) {
        mProperties.remove(aPropertyKey);
    }

}
