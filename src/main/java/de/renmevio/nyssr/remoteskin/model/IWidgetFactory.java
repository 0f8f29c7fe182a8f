/*
 * Builds a widget of the named type from JSON inside a given widget set, or returns null.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.json.CJsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWidgetFactory
{
    @Nullable
    CWidget createWidget(@NotNull CWidgetSet aWidgetSet, @NotNull String aType, @NotNull CJsonObject aJson) throws Exception;
}
