/*
 * Declares a monitor where each observer is identified by its own target address and subscribes
 * with one or more CTargetAddressFilter values. The observer can later drop single filters or be
 * removed entirely.
 */
package de.renmevio.nyssr.target.monitor;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.filter.CTargetAddressFilter;

import org.jetbrains.annotations.NotNull;

public interface ITargetMonitor
{
    void addObserver(@NotNull
                     final CTargetAddress aObserver,
                     @NotNull
                     final CTargetAddressFilter aFilter);

    void addObserver(@NotNull
                     final CTargetAddress aObserver,
                     final CTargetAddressFilter @NotNull [] aFilters);

    void removeFilter(@NotNull
                      final CTargetAddress aObserver,
                      @NotNull
                      final CTargetAddressFilter aFilter);

    void removeFilter(@NotNull
                      final CTargetAddress aObserver,
                      @NotNull
                      final CTargetAddressFilter[] aFilters);

    void removeObserver(@NotNull
                        final CTargetAddress aObserver);
}
