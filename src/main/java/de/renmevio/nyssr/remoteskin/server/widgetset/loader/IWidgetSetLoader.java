/*
 * Contract for reading a widget set's JSON file, given its context class, as a string.
 */
package de.renmevio.nyssr.remoteskin.server.widgetset.loader;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

public interface IWidgetSetLoader {
    String loadJson(@NotNull Class<?> aWidgetSetContextClass, @NotNull String aJsonFile) throws CException;
}
