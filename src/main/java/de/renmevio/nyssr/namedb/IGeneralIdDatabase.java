/*
 * Contract for a store that maps IId values to names, with a nullable lookup, a non-null lookup,
 * insertion, removal and a dump.
 */
package de.renmevio.nyssr.namedb;

import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGeneralIdDatabase {
	public @Nullable String getNameOrNull(@NotNull IId aId);
	public @NotNull String getName(@NotNull IId aId);
	public void putName(@NotNull IId aId, @NotNull String aName);
	public void removeName(@NotNull IId aId);
	public void dump();
}
