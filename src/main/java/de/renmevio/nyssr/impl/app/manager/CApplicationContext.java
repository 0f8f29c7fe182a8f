/*
 * Gives a running application a view of its own instance: id, preset name, preset properties,
 * session token and namespace are read from the instance or held here. Exit, property changes and
 * target-address updates are forwarded to the manager that created the context. After reset the
 * manager link is null, those forwarding calls silently do nothing, and the getters keep working.
 * The client remote-skin address is stored only in this object and is never passed to the manager.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationInstance;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationContext implements IApplicationContext {
    private final IApplicationInstance mInstance;
    private final INamespace mNamespace;
    private CNodeAddress mClientRemoteSkinAddress;
    /**
     * Not final so reset can clear it; null means calls no longer reach the manager.
     */
    private CApplicationManager mApplicationManager;

    CApplicationContext(@NotNull CApplicationManager aApplicationManager,
                        @NotNull IApplicationInstance aInstance,
                        @Nullable INamespace aNamespace) {
        mApplicationManager = aApplicationManager;
        mInstance = aInstance;
        mNamespace = aNamespace;
    }

    void reset() {
        // After this, exit, setProperty and setTargetAddress become no-ops without any error.
        mApplicationManager = null;
    }

    public void exit(@Nullable CResult aResult) throws Exception {
        final UUID instanceID = mInstance.getInstanceId();
        // Both guards are needed: the exit is skipped silently when the manager link is cleared or
        // the instance has no id.
        if (mApplicationManager != null && instanceID != null) {
            mApplicationManager.exit(instanceID, aResult);
        }
    }

    @Override
    public UUID getInstanceId() {
        return mInstance.getInstanceId();
    }

    @Override
    public @Nullable
    INamespace getNamespace() {
        return mNamespace;
    }

    public @NotNull
    String getPresetName() {
        return mInstance.getPresetName();
    }

    public @NotNull
    CStringProperties getProperties() {
        return mInstance.getPresetProperties();
    }

    public void setProperty(@NotNull String aKey, @Nullable String aValue) {
        final UUID instanceID = mInstance.getInstanceId();
        if (mApplicationManager != null && instanceID != null) {
            // The manager stores a null value as an empty string and ignores an unknown instance
            // id.
            mApplicationManager.setProperty(instanceID, aKey, aValue);
        }
    }

    public void setTargetAddress(@Nullable CTargetAddress aAddress) {
        if (mApplicationManager != null) {
            // Unlike exit and setProperty, this call does not check the instance id for null
            // before forwarding.
            mApplicationManager.setInstanceTargetAddress(mInstance.getInstanceId(), aAddress);
        }
    }

    public UUID getSessionToken() {
        return mInstance.getSessionToken();
    }

    public @Nullable
    CNodeAddress getClientRemoteSkinAddress() {
        return mClientRemoteSkinAddress;
    }

    public void setClientRemoteSkinAddress(@Nullable CNodeAddress aClientRemoteSkinAddress) {
        mClientRemoteSkinAddress = aClientRemoteSkinAddress;
    }
}
