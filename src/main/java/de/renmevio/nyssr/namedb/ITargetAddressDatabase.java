/*
 * Name store keyed by CTargetAddress values; as in the other name stores, getNameOrNull is
 * declared nullable while getName is declared to return a non-null string.
 */
package de.renmevio.nyssr.namedb;

import de.renmevio.nyssr.address.CTargetAddress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITargetAddressDatabase {
	public @Nullable String getNameOrNull(@NotNull CTargetAddress aAddress);
	public @NotNull String getName(@NotNull CTargetAddress aAddress);
	public void putName(@NotNull CTargetAddress aAddress, @NotNull String aName);
	public void removeName(@NotNull CTargetAddress aAddress);
	public void dump();
}
