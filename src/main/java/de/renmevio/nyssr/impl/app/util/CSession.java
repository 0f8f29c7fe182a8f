/*
 * Holds a session token, a user id and the rights granted to that user, and answers whether a
 * requested right is among them. Equality and hashing look only at the user id, so a hash set
 * keeps at most one session per user.
 */
package de.renmevio.nyssr.impl.app.util;

import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSession
{
    private final UUID mSessionToken;
    private final String mUserId;
    private final String[] mRights;

    public CSession(@NotNull UUID aSessionToken, @NotNull String aUserId, @NotNull String[] aRights) {
        this.mSessionToken = aSessionToken;
        this.mUserId = aUserId;
        this.mRights = aRights;
    }

    @NotNull
    public String getUserId() {
        return this.mUserId;
    }

    @NotNull
    public String[] getRights() {
        return this.mRights;
    }

    // sessions are considered equal when they belong to the same user
    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) return true;
        if (aOther == null || getClass() != aOther.getClass()) return false;
        CSession cSession = (CSession) aOther;
        return this.mUserId.equals(cSession.mUserId);
    }

    @Override
    public int hashCode() {
        // Hashes the user id alone to stay consistent with equals, so two tokens for one user
        // count as the same key.
        return Objects.hash(this.mUserId);
    }

    @NotNull
    public UUID getSessionToken() {
        return this.mSessionToken;
    }

    public boolean hasRight(@Nullable String aRight)
    {
        // a missing or blank right means no right is required
        if (aRight == null)
        {
            return true;
        }
        // Only the requested right is trimmed; held rights are compared as stored, ignoring case,
        // so "  Admin " matches a held "ADMIN" but not " admin".
        aRight = aRight.trim().toLowerCase();
        if (aRight.isEmpty())
        {
            return true;
        }
        for (String tRightHeld : this.mRights)
        {
            if (aRight.equalsIgnoreCase(tRightHeld))
            {
                return true;
            }
        }
        // Also reached for every non-blank right when the rights array is empty.
        return false;
    }
}
