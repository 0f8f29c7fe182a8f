/*
 * Orders paths by their last name element alone, so files in a directory are read in file name
 * order.
 */
package de.renmevio.nyssr.impl.kernel.config.file.reader;

import java.nio.file.Path;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

class CPathComparator implements Comparator<Path> {
    @Override
    public int compare(final @NotNull Path aP1,
                       final @NotNull Path aP2) {
        final Path fileName1 = aP1.getFileName();
        final Path fileName2 = aP2.getFileName();

        return fileName1.compareTo(fileName2);
    }
}
