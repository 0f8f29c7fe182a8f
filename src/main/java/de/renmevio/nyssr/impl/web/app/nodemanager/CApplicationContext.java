/*
 * Holds the per-instance state of one launched app, which the factory creates and CApp reads. The
 * properties, namespace, instance id and remote skin client address are fixed at construction.
 * Only the session token, which is replaced after a login, and the app's own address, which is set
 * on start-target, can change.
 */
package de.renmevio.nyssr.impl.web.app.nodemanager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationContext {
    /**
     * Null or empty until a login succeeds, and CApp uses null to decide to show the login dialog.
     */
    private byte[] mSessionToken;
    private final CStringProperties mProperties;
    private final INamespace mNamespace;
    private final UUID mInstanceId;
    private final CTargetAddress mClientRemoteSkinAddress;
    /**
     * Null until the app handles its start-target message.
     */
    private CTargetAddress mApplicationAddress;
    
    CApplicationContext(byte[] aSessionToken,
                        @NotNull CStringProperties aProperties,
                        @NotNull INamespace aNamespace,
                        @NotNull UUID aInstanceId,
                        @NotNull CTargetAddress aClientRemoteSkinAddress) {
        mSessionToken = aSessionToken;
        mProperties = aProperties;
        mNamespace = aNamespace;
        mInstanceId = aInstanceId;
        mClientRemoteSkinAddress = aClientRemoteSkinAddress;
    }
    
    UUID getInstanceId() {
        return mInstanceId;
    }
    
    /**
     * Although the constructor requires a namespace, callers still check for null: start throws on
     * null, and start-target skips opening dialogs.
     */
    @Nullable INamespace getNamespace() {
        return mNamespace;
    }
    
    @NotNull CStringProperties getProperties() {
        return mProperties;
    }

    byte[] getSessionToken() {
        return mSessionToken;
    }

    @NotNull CTargetAddress getClientRemoteSkinAddress() {
        return mClientRemoteSkinAddress;
    }

    CTargetAddress getApplicationAddress() {
        return mApplicationAddress;
    }

    void setApplicationAddress(@NotNull CTargetAddress aApplicationAddress) {
        mApplicationAddress = aApplicationAddress;
    }

    void setSessionToken(byte @Nullable [] aSessionToken) {
        mSessionToken = aSessionToken;
    }
}
