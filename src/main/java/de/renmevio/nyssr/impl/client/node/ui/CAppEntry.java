/*
 * Holds one launchable preset as shown in the chooser. Its texts and icon path are fixed at
 * construction. The displayed icon starts as a bundled placeholder and can be replaced later, once
 * the real icon arrives. Each instance also gets a random transaction id, so an answer that
 * arrives later can be matched back to the entry it was requested for.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.swing.icon.CUtilIcon;

import java.util.UUID;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public class CAppEntry {
    private final String mPresetName;
    private final String mApplicationName;
    private final String mShortDescription;
    private final String mLongDescription;
    private final String mIconPath;
    /**
     * Random for each instance, so two entries built from identical preset data are still told
     * apart when icon answers come back.
     */
    private final UUID mTransactionId;
    private ImageIcon mImageIcon;

    public CAppEntry(String aPresetName, String aApplicationName, String aShortDescription, String aLongDescription,
            String aIconPath) {
        mPresetName = aPresetName;
        mApplicationName = aApplicationName;
        mShortDescription = aShortDescription;
        mLongDescription = aLongDescription;
        mIconPath = aIconPath;
        // The placeholder is loaded eagerly, which keeps getImageIcon non-null before any fetched
        // icon arrives.
        mImageIcon = CUtilIcon.loadIcon(CAppEntry.class, "images/PlaceHolder.png", "moon");
        mTransactionId = CUtilUuid.random();
    }

    @NotNull
    public ImageIcon getImageIcon() {
        return mImageIcon;
    }

    public String getPresetName() {
        return mPresetName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public UUID getTransactionId() {
        return mTransactionId;
    }

    /**
     * Replaces the placeholder with a fetched image; this is why mImageIcon is not final.
     */
    public void setIcon(ImageIcon aImage) {
        mImageIcon = aImage;
    }

    @Override
    public String toString() {
        return "AppEntry{" +
                "PresetName='" + mPresetName + '\'' +
                ", ApplicationName='" + mApplicationName + '\'' +
                ", ShortDescription='" + mShortDescription + '\'' +
                ", LongDescription='" + mLongDescription + '\'' +
                ", IconPath='" + mIconPath + '\'' +
                ", TransactionId=" + mTransactionId +
                ", ImageIcon=" + mImageIcon +
                '}';
    }
}
