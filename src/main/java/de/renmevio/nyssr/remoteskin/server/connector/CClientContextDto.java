/*
 * Holds the id, target address and platform type fixed at construction and returns them through
 * IRemoteSkinClientContext. All three fields are final, so an instance never changes after it is
 * built.
 */
package de.renmevio.nyssr.remoteskin.server.connector;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;

public class CClientContextDto implements IRemoteSkinClientContext {

    private final IId               mId;
    private final CTargetAddress mAddress;
    private final String            mPlatformType;

    public CClientContextDto( @NotNull final IId id, @NotNull final CTargetAddress address, @NotNull final String platformType ) {
        mId = id;
        mAddress = address;
        mPlatformType = platformType;
    }

    @Override
    @NotNull
    public IId getId() {
        return mId;
    }

    @Override
    @NotNull
    public CTargetAddress getTargetAddress() {
        return mAddress;
    }

    @Override
    @NotNull
    public String getPlatformType() {
        return mPlatformType;
    }
}
