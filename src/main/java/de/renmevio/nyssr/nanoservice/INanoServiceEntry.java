package de.renmevio.nyssr.nanoservice;

import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;

/**
 * The interface Nano service record entry.
 */
public interface INanoServiceEntry {

    /**
     * Gets id.
     * @return the id
     */
    @NotNull
    IId getID();

    /**
     * Gets namespace id.
     * @return the NID
     */
    @NotNull
    IId getNID();

    /**
     * Gets name.
     * @return the name
     */
    @NotNull
    String getName();

    /**
     * Gets observer count.
     * @return the observer count
     */
    int getObserverCount();

}
