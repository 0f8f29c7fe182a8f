/*
 * Contract for parsing JSON from a file path or a string into a CJsonObject, each form taking a
 * boolean normalize flag.
 */
package de.renmevio.nyssr.json;

import de.renmevio.nyssr.exception.CException;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface IJsonParser {
    @NotNull CJsonObject parse(@NotNull Path aPath, boolean aNormalize) throws CException;
    @NotNull CJsonObject parse(@NotNull String aJson, boolean aNormalize) throws CException;
}
