/*
 * Contract for pretty-printing JSON, either from a whole JSON string or by appending one value to
 * a CStringBuilder.
 */
package de.renmevio.nyssr.json;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import org.jetbrains.annotations.NotNull;

public interface IJsonBeautifier {
    @NotNull String beautify(@NotNull String aJson) throws CException;
    void beautify(@NotNull CStringBuilder aBuilder, @NotNull Object aValue);
}
