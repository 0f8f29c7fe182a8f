/*
 * Callback receiving a property name and its value, which may be null.
 */
package de.renmevio.nyssr.remoteskin.model.vars;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGlobalPropertyListener {

    void notifyChanged(@NotNull String aName, @Nullable Object aValue);
}
