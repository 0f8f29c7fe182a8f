/*
 * Keeps sessions in a map keyed by their session token, without synchronization.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.impl.app.util.CSession;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSessionList {

    private final Map<UUID, CSession> mSessions = new HashMap<>();

    public void addSession(@NotNull final CSession aSession) {
        // Adding a session whose token is already present replaces the earlier session.
        mSessions.put(aSession.getSessionToken(), aSession);
    }

    @Nullable
    public CSession getSession(@NotNull final UUID aToken) {
        // Returns null when no session has this token.
        return mSessions.get(aToken);
    }

}
