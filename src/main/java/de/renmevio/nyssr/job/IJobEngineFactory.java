/*
 * Creates a named job engine, or fails with CException.
 */
package de.renmevio.nyssr.job;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

public interface IJobEngineFactory {
    @NotNull
    IJobEngine createEngine(@NotNull String aName) throws CException;
}
