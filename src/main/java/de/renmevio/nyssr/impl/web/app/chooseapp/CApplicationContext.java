/*
 * Holds, in final fields, what one launched instance needs: the caller's session token, launch
 * properties, its namespace, a random instance id and the client's RemoteSkin address. CAppFactory
 * creates one per launch request.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationContext
{
    private final byte[] mSessionToken;
    private final CStringProperties mProperties;
    private final INamespace mNamespace;
    private final UUID mInstanceId;
    private final CTargetAddress mClientRemoteSkinAddress;

    /**
     * Only the session token parameter has no not-null annotation; the other four are marked
     * not-null.
     */
    CApplicationContext(final byte[] aSessionToken, @NotNull final CStringProperties aProperties,
                        @NotNull final INamespace aNamespace, @NotNull final UUID aInstanceId,
                        @NotNull final CTargetAddress aClientRemoteSkinAddress)
    {
        mSessionToken = aSessionToken;
        mProperties = aProperties;
        mNamespace = aNamespace;
        mInstanceId = aInstanceId;
        mClientRemoteSkinAddress = aClientRemoteSkinAddress;
    }

    UUID getInstanceId()
    {
        return mInstanceId;
    }

    @Nullable
    INamespace getNamespace()
    {
        return mNamespace;
    }

    @NotNull
    CStringProperties getProperties()
    {
        return mProperties;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it are visible in this
     * context.
     */
    byte[] getSessionToken()
    {
        return mSessionToken;
    }

    @NotNull
    CTargetAddress getClientRemoteSkinAddress()
    {
        return mClientRemoteSkinAddress;
    }
}
