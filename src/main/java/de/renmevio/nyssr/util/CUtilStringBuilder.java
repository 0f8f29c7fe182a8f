package de.renmevio.nyssr.util;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

 /**
 * A tool class for StringBuilder.
 *
 */
public final class CUtilStringBuilder {

    /**
     * Private constructor to avoid instances of the class.
     */
    private CUtilStringBuilder() {
    }

    /**
     * Appends a collection of Objects to a string builder.
     *
     * @param aSB The string builder.
     * @param aCollection The collection.
     * @return The original string builder which can be used in a chain.
     */
    public static @NotNull StringBuilder append(@NotNull StringBuilder aSB, @NotNull Collection<?> aCollection) {
        aSB.append("[");

        int i = 0;
        // The output looks like "[a, b]", or "[]" for an empty collection. A null element throws
        // NullPointerException.
        for (Object o : aCollection) {
            if (i > 0) {
                aSB.append(", ");
            }
            aSB.append(o.toString());
            i++;
        }

        aSB.append("]");
        return aSB;
    }

}
