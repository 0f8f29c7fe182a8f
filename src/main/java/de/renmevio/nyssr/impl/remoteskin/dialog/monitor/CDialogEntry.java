package de.renmevio.nyssr.impl.remoteskin.dialog.monitor;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.CUtilString;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One single dialog entry to be tracked by the dialog monitor.
 */
class CDialogEntry {
    /**
     * The unique ID of the dialog.
     */
    private final UUID mId;
    /**
     * ID string used for case insensitive search for {@link #match(String)}.
     */
    private final String mSearchId;
    /**
     * The arbitrary dialog description.
     */
    private final String mDescription;
    /**
     * Description string used for case insensitive search for {@link #match(String)}.
     */
    private final String mSearchDescription;
    /**
     * The address this dialog is running on.
     */
    private final CTargetAddress mAddress;
    /**
     * Address string used for case insensitive search for {@link #match(String)}.
     */
    private final String mSearchAddress;
    /**
     * The client context address this dialog has been opened for.
     * (Not provided or null if opened directly, e.g. by a skin.)
     */
    private final CTargetAddress mClientContextAddress;
    /**
     * When this dialog has been opened.
     */
    private final LocalDateTime mStarted;

    /**
     * Creates a dialog entry object for a newly opened dialog.
     *
     * @param aId ID of the dialog.
     * @param aDescription arbitrary dialog description.
     * @param aAddress the address the dialog is running in.
     * @param aClientContextAddress the client context address this dialog opened in, may be null.
     */
    CDialogEntry(@NotNull UUID aId, @NotNull String aDescription, @NotNull CTargetAddress aAddress, CTargetAddress aClientContextAddress) {
        // Search copies are lower-cased once here, so match() only has to compare against them and
        // never converts per call.
        mId = aId;
        mSearchId = mId.toString().toLowerCase();
        mDescription = aDescription;
        mSearchDescription = mDescription.toLowerCase();
        // The start time is when this entry was created, which is when the open notification was
        // handled.
        mStarted = LocalDateTime.now();
        mAddress = aAddress;
        mSearchAddress = mAddress.toString().toLowerCase();
        // Null when the dialog was not opened for a client context; nothing in this class
        // dereferences it.
        mClientContextAddress = aClientContextAddress;
    }

    /**
     * Get the ID of the dialog.
     *
     * @return the dialog ID.
     */
    @NotNull UUID getId() {
        return mId;
    }

    /**
     * Get the dialog description.
     *
     * @return the arbitrary description string shown to the user.
     */
    public @NotNull String getDescription() {
        return mDescription;
    }

    /**
     * Get the dialog address.
     *
     * @return address consisting of node, instance, and target address this dialog is running at.
     */
    public @NotNull CTargetAddress getAddress() {
        return mAddress;
    }

    /**
     * Look for a provided client context address related to opening this dialog.
     *
     * @return address object if provided with opening the dialog, use null check to find this out.
     */
    CTargetAddress getClientContextAddress() {
        return mClientContextAddress;
    }

    /**
     * Get timestamp when this dialog has been opened.
     *
     * @return time when the dialog has been opened.
     */
    LocalDateTime getStarted() {
        return mStarted;
    }

    /**
     * Get a string representation of this dialog.
     *
     * @return descriptive information about this dialog.
     */
    @Override
    public String toString() {
        // Only the node part of the address is printed, which keeps each dump line short.
        return new StringBuilder()
                .append(mId)
                .append(" (")
                .append(mDescription)
                .append(") at ")
                .append(mAddress.getNodeAddress())
                .append(", started ")
                .append(mStarted).toString();
    }

    /**
     * Check if this dialog entry matches the specified search criteria.
     * The method returns true if any of the dialog description, ID or address contains
     * the search string.
     * The search fields are stored in lower case, so the search string is expected in lower case.
     * Empty or null search string always matches
     *
     * @param aSearchString string to look for, in lower case.
     * @return true if this dialog entry represents a match of the search criteria.
     */
    public boolean match(@Nullable String aSearchString) {
        // A null or empty search matches every entry, so dump("") lists all dialogs.
        if (CUtilString.isEmpty(aSearchString)) return true;
        // contains() is case sensitive and the stored fields are lower case, so the caller must
        // lower-case the search string first; an upper-case letter in it would match nothing.
        if (mSearchDescription.contains(aSearchString)) return true;
        if (mSearchId.contains(aSearchString)) return true;
        return mSearchAddress.contains(aSearchString);
    }
}
