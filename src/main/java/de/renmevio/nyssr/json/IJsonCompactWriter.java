/*
 * Contract for compact JSON output: rewriting a JSON string, or writing one value into a
 * StringBuilder.
 */
package de.renmevio.nyssr.json;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

public interface IJsonCompactWriter {
    @NotNull String rewrite(@NotNull String aJson) throws CException;
    void write(@NotNull StringBuilder aBuilder, @NotNull Object aValue);
}
