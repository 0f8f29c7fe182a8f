/*
 * Holds one pending file fetch: its relative path, a random transaction id that tags the outgoing
 * request, the creation time in milliseconds, and the requesters waiting for that path, the first
 * of which the constructor adds.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class CFileEntry
{
    private final UUID mTransactionId;
    private final String mRelativePath;
    private final long mSystemTick;
    private final List<CFileRequester> mRequesters = new ArrayList<>();

    CFileEntry(@NotNull String aRelativePath, @NotNull CFileRequester aRequester)
    {
        mTransactionId = CUtilUuid.random();
        mRelativePath = aRelativePath;
        mSystemTick = System.currentTimeMillis();
        addRequester(aRequester);

    }

    @NotNull
    UUID getTransactionId()
    {
        return mTransactionId;
    }

    @NotNull
    List<CFileRequester> getRequesters()
    {
        // Returns the stored list itself, not a copy, so changes made by a caller affect this
        // entry.
        return mRequesters;
    }

    @NotNull
    String getRelativePath()
    {
        return mRelativePath;
    }

    long getSystemTick()
    {
        return mSystemTick;
    }

    void addRequester(@NotNull CFileRequester aRequester)
    {
        mRequesters.add(aRequester);
    }
}
