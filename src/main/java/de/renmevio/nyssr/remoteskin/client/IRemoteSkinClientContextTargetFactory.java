/*
 * Declares creation and deletion of targets for a model client context: createTarget may return
 * null or throw any Exception, and deleteTarget removes a target by its id.
 */
package de.renmevio.nyssr.remoteskin.client;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinClientContextTargetFactory {
    @Nullable
    CTargetAddress createTarget(@NotNull IRemoteSkinClientContext aContext) throws Exception;

    void deleteTarget(@NotNull final IId aTargetId) throws CException;
}
