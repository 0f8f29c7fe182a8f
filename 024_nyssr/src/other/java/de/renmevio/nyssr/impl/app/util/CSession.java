/*
 * Carries one user's session token, user id and granted rights, and answers whether a given right
 * is among those rights.
 */
package de.renmevio.nyssr.impl.app.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSession {

    private final String mSessionToken;

    private final String mUserId;

    private final String[] mRights;

    public CSession(@NotNull String aSessionToken, @NotNull String aUserId, @NotNull String[] aRights) {
       mSessionToken = aSessionToken;
       mUserId = aUserId;
       mRights = aRights;
    }

    public @NotNull String getUserId() {
        return mUserId;
    }

    public @NotNull String[] getRights() {
        return mRights;
    }

    /**
     * Two sessions are equal when their user ids match; token and rights are ignored, so two
     * sessions of the same user compare equal, and hashCode uses the user id alone to stay
     * consistent.
     */
    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) return true;
        if (aOther == null || getClass() != aOther.getClass()) return false;
        CSession cSession = (CSession) aOther;
        return mUserId.equals(cSession.mUserId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUserId);
    }

    public @NotNull String getSessionToken() {
        return mSessionToken;
    }

    /**
     * A null or blank right counts as held. Otherwise the argument is trimmed and matched
     * case-insensitively against each stored right, which is not trimmed: " Admin " matches
     * "ADMIN" but not " admin".
     */
    public boolean hasRight(@Nullable String aRight) {

        if (aRight == null) return true;
        String right = aRight.trim().toLowerCase();
        if (right.isEmpty()) return true;

        for (String r : mRights) {
            if (right.equalsIgnoreCase(r)) {
                return true;
            }
        }
        return false;
    }
}
