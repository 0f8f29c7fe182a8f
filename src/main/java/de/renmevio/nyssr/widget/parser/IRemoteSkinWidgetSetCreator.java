package de.renmevio.nyssr.widget.parser;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Creates widget sets from raw widget set data
 */
public interface IRemoteSkinWidgetSetCreator {

    /**
     *
     * @param aClientContext The remote skin client context.
     * @param aJsonWidgetSet Raw data structure used as source.
     * @param aWidgetSetInstanceId the instance id.
     * @param aAnchorWidget Anchor Widget of the new widget Set.
     * @param aTargetHostPlatformAddress Target address of the host platform.
     * @return the created widget set.
     */
    @NotNull
    CWidgetSet createWidgetSet(@NotNull IRemoteSkinClientContext aClientContext , @NotNull IRawWidgetSet aJsonWidgetSet , @NotNull String aWidgetSetInstanceId , @Nullable CWidget aAnchorWidget , @NotNull CTargetAddress aTargetHostPlatformAddress) throws Exception;


}
