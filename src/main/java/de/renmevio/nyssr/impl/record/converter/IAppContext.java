package de.renmevio.nyssr.impl.record.converter;

import org.jetbrains.annotations.NotNull;

/** Application Context. */
public interface IAppContext {
    /** @return Source Prefix. */
    @NotNull
    String getSourcePrefix();

    /** Process a directory.
     * @param aDirectory Directory to process.
     */
    void processDirectory(String aDirectory) throws Exception;

    /** Write the results. */
    void write();
}
