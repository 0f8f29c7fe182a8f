/*
 * Read-only view of a remote-skin client: its id, target address and platform type.
 */
package de.renmevio.nyssr.remoteskin.server.connector;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;

public interface IRemoteSkinClientContext {


    @NotNull
    IId getId();

    CTargetAddress getTargetAddress();

    @NotNull
    String getPlatformType();
}
