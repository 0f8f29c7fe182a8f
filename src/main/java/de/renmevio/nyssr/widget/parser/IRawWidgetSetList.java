package de.renmevio.nyssr.widget.parser;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Access to a list of raw widget sets
 */
public interface IRawWidgetSetList {
    /**
     * Takes the JSON of a widget set and returns its name; may throw CException.
     */
    String addWidgetSet(@NotNull String aJson) throws CException;

    /**
     * May return null for the given name.
     */
    @Nullable IRawWidgetSet get(@NotNull String aIdName);

    /**
     * The anchor widget may be null, and the result may be null.
     */
    @Nullable CWidgetSet createWidgetSet(@NotNull IRemoteSkinClientContext aContext , @NotNull CWidgetSetId aWidgetSetId , @Nullable CWidget aAnchorWidget, @NotNull CTargetAddress aTargetAddress) throws Exception;
}
