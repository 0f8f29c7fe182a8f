/*
 * Holds the values for one launch of the application, built by the factory's launch handler and
 * passed to CApp.start: session token, launch properties, the namespace made for this instance, a
 * random instance id, and the RemoteSkin client node address.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationContext {
    /**
     * The array reference is stored as passed; it is not copied.
     */
    private final byte[] mSessionToken;

    private final CStringProperties mProperties;

    private final INamespace mNamespace;

    private final UUID mInstanceId;

    /**
     * This is the RemoteSkin client node named in the launch request; the factory rejects requests
     * without it.
     */
    private final CNodeAddress mClientRemoteSkinAddress;

    CApplicationContext(byte[] aSessionToken,
                        @NotNull CStringProperties aProperties,
                        @NotNull INamespace aNamespace,
                        @NotNull UUID aInstanceId,
                        @NotNull CNodeAddress aClientRemoteSkinAddress) {
        mSessionToken = aSessionToken;
        mProperties = aProperties;
        mNamespace = aNamespace;
        mInstanceId = aInstanceId;
        mClientRemoteSkinAddress = aClientRemoteSkinAddress;
    }

    UUID getInstanceId() {
        return mInstanceId;
    }

    @Nullable
    INamespace getNamespace() {
        return mNamespace;
    }

    @NotNull
    CStringProperties getProperties() {
        return mProperties;
    }

    byte[] getSessionToken() {
        return mSessionToken;
    }

    @Nullable
    CNodeAddress getClientRemoteSkinAddress() {
        return mClientRemoteSkinAddress;
    }
}
