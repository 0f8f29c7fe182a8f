/*
 * Contract for a store of named values that may be null, with lookup, removal, a Properties view
 * of all entries, and registration of IGlobalPropertyListener instances.
 */
package de.renmevio.nyssr.remoteskin.model.vars;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGlobalPropertyHolder {

    void addVar(@NotNull String aName, @Nullable Object aValue);
    @Nullable Object get(@NotNull String aName);
    @NotNull Properties getAll();
    @Nullable Object remove(@NotNull String aName);


    void addListener(@NotNull IGlobalPropertyListener aListener);
    void removeListener(@NotNull IGlobalPropertyListener aListener);
}
