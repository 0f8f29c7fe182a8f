package de.renmevio.nyssr.basics;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for string input/output operations.
 */
public interface IStringIO {

    /**
     * Sets a value from string
     * @param aValue String value to set
     * @throws CException If setting the value fails
     */
    void valueFromString(@NotNull final String aValue) throws CException;

    /**
     * Returns the value as string
     * @return String representation of the value
     */
    @NotNull String valueToString();

}
