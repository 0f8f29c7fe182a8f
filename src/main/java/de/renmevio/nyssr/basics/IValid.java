package de.renmevio.nyssr.basics;

/**
 * Describes an object that can be validated.
 */
public interface IValid {

    /**
     * Determines whether the object is valid.
     *
     * @return {@code true} if the object is valid, {@code false} otherwise
     */
    boolean isValid();
}
