/*
 * Keeps widget factories by name; a factory can be deregistered either by its instance or by its
 * name.
 */
package de.renmevio.nyssr.remoteskin.model;

import org.jetbrains.annotations.NotNull;

public interface IWidgetFactoryRegistry
{
    void deregisterFactory(@NotNull IWidgetFactory aFactory);

    void deregisterFactory(@NotNull String aName);

    IWidgetFactory get(String aName);

    void registerFactory(@NotNull String aName, @NotNull IWidgetFactory aFactory);
}
