/*
 * Holds one application's data from the list answer plus an icon set later from the file store
 * answer. Its random transaction id is created per entry and links that entry's icon request to
 * the answer.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

public class CAppEntry {

    private final UUID mId;
    private final String mApplicationName;
    private final String mShortDescription;
    private final String mLongDescription;
    private final String mIconPath;
    /**
     * Fixed at construction, so the request sent with it and its answer refer to the same entry.
     */
    private final UUID mTransactionId;

    /**
     * Null until the icon answer arrives, and stays null for entries without a valid icon path or
     * when the request fails.
     */
    private ImageIcon mImageIcon;

    public CAppEntry(UUID aId, String aApplicationName, String aShortDescription, String aLongDescription,
        String aIconPath) {

        mId = aId;
        mApplicationName = aApplicationName;
        mShortDescription = aShortDescription;
        mLongDescription = aLongDescription;
        mIconPath = aIconPath;
        mImageIcon = null;
        mTransactionId = CUtilUuid.random();
    }

    @Nullable
    public ImageIcon getImageIcon() {
        return mImageIcon;
    }

    public UUID getId() {
        return mId;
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
     * Called on the Swing event dispatch thread with an icon built from the returned bytes.
     */
    public void setIcon(ImageIcon aImage) {
        mImageIcon = aImage;
    }

    @Override
    public String toString() {
        return "AppEntry{" +
            "ID='" + mId + '\'' +
            ", ApplicationName='" + mApplicationName + '\'' +
            ", ShortDescription='" + mShortDescription + '\'' +
            ", LongDescription='" + mLongDescription + '\'' +
            ", IconPath='" + mIconPath + '\'' +
            ", TransactionId=" + mTransactionId +
            ", ImageIcon=" + mImageIcon +
            '}';
    }
}
