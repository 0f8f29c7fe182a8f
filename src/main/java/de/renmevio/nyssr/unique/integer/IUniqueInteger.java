package de.renmevio.nyssr.unique.integer;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations hand out integers that are unique within each group name.
 */
public interface IUniqueInteger
{
    /**
     * Create a unique integer for a given group name.
     *
     * @param aName Group name.
     *
     * @return The created unique integer for the group.
     */
    int getNext(@NotNull String aName);
}
