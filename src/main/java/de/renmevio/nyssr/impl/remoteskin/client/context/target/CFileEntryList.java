/*
 * Tracks pending file fetches keyed by relative path, so several requests for one path share a
 * single fetch; lookups and removals by transaction id scan all entries one by one.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context.target;

import de.renmevio.nyssr.id.widget.CWidgetId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileEntryList
{
    private final Map<String, CFileEntry> mPendingFiles = new HashMap<>();

    /**
     * Returns a new transaction id only when the path had no pending entry, and the caller must
     * then send the request; for a path already pending it appends the requester and returns null.
     * For example, two widgets asking for the same path yield an id and then null.
     */
    UUID add(@NotNull String aPath, @NotNull CWidgetId aWidgetId, @Nullable Object aToken,
            @NotNull String aFileDeliveryType)
    {
        CFileEntry entry = mPendingFiles.get(aPath);
        CFileRequester requester = new CFileRequester(aWidgetId, aToken, aFileDeliveryType);
        if (entry != null)
        {
            entry.addRequester(requester);
            return null;
        }

        entry = new CFileEntry(aPath, requester);
        mPendingFiles.put(aPath, entry);

        return entry.getTransactionId();
    }

    @Nullable
    CFileEntry get(@NotNull UUID aTransactionId)
    {
        for (CFileEntry e: mPendingFiles.values())
        {
            UUID transactionId = e.getTransactionId();
            if(transactionId.equals(aTransactionId))
                return e;
        }

        return null;
    }

    @Nullable
    CFileEntry remove(@NotNull UUID aTransactionId)
    {
        for (Iterator<CFileEntry> it = mPendingFiles.values().iterator(); it.hasNext(); )
        {
            CFileEntry fe = it.next();
            if(aTransactionId.equals(fe.getTransactionId()))
            {
                it.remove();
                return fe;
            }
        }

        return null;
    }
}
