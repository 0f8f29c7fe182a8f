package de.renmevio.nyssr.remoteskin.model.vars;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Returning false leaves the attribute to internal handling; throwing reports a failure instead.
 */
public interface IAttributeHandler {
    /**
     *
     * @param aName the attribute name
     * @param aValue the attribute value
     * @return true when the attribute has been handled.
     *         false when the attribute should be handled internally
     * @throws Exception on errors while handling the attribute
     */
    boolean handleAttribute(@NotNull String aName , @Nullable Object aValue) throws Exception;


}
