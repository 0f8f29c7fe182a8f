package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.swing.icon.CUtilIcon;

import java.util.UUID;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

/**
 * CAppEntry
 *
 * Representation of an App in the UI
 *
 * Data from the AppFactory is fetched and stored in this class along with an icon
 * and temporary metadata
 */
public class CAppEntry {

    //App metadata
    private final UUID mId;
    private final String mApplicationName;
    private final String mShortDescription;
    private final String mLongDescription;
    private final String mIconPath;

    //Temporary data used in the UI e.g. An ImageIcon
    private final UUID mTransactionId; //Transaction id for loading Image
    private ImageIcon mImageIcon; //Image for entry in the AppChooser

    /**
     * Missing strings arrive as empty strings and a missing id as null. The icon path is only
     * stored here; the image itself is fetched separately by the owner of the entry.
     */
    public CAppEntry(UUID aId, String aApplicationName, String aShortDescription, String aLongDescription, String aIconPath){
        mId = aId;
        mApplicationName = aApplicationName;
        mShortDescription = aShortDescription;
        mLongDescription = aLongDescription;
        mIconPath = aIconPath;

        // Starts with a placeholder so the chooser has an image to show before the requested icon
        // arrives.
        mImageIcon = CUtilIcon.loadIcon(CAppEntry.class, "images/placeholder.png", "placeholder");
        // A fresh random id per entry lets a file store answer be matched back to exactly this
        // entry.
        mTransactionId = CUtilUuid.random();
    }

    @NotNull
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
     * Replaces the placeholder once icon bytes arrive. The target calls this on the Swing thread.
     */
    public void setIcon(ImageIcon aImage){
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
