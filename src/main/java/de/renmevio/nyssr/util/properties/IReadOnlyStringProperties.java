/*
 * Declares the lookup, comparison and output operations of a string property set; several methods
 * take or return the concrete CStringProperties class.
 */
package de.renmevio.nyssr.util.properties;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IReadOnlyStringProperties
{
    boolean contains(@NotNull final CStringProperties aFilter);

    boolean existKey(@NotNull String aKey);

    String get(@NotNull String aKey);

    String getNormalized(@NotNull String aKey);

    String get(@NotNull String aKey, @Nullable String aDefault);

    String getNormalized(@NotNull String aKey, @Nullable String aDefault);

    /**
     * In CStringProperties, aRemove true deletes the matched keys from the receiver.
     */
    @NotNull
    CStringProperties getDoubles(
            @NotNull IReadOnlyStringProperties aCompare,
            boolean aRemove
    );

    @NotNull
    CStringProperties getExisting(
            @NotNull IReadOnlyStringProperties aCompare,
            boolean aValueFromCompare
    );

    Collection<String> getKeys();

    boolean isEmpty();

    @NotNull
    CStringProperties copy();

    /**
     * CStringProperties returns true for a null or empty argument.
     */
    boolean match(@Nullable IReadOnlyStringProperties aProperties);

    int size();

    void toStream(@NotNull DataOutput aStream) throws IOException;

    void valueToList(@NotNull List<String> aList);

    @NotNull String valueToString();
}
