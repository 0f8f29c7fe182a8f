/*
 * Name store keyed by record IDs: getNameOrNull may return null, while getName is declared
 * non-null; names can be put, removed and dumped.
 */
package de.renmevio.nyssr.namedb;

import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecordIdDatabase {
	public @Nullable String getNameOrNull(@NotNull IId aIdRecord);
	public @NotNull String getName(@NotNull IId aIdRecord);
	public void putName(@NotNull IId aIdRecord, @NotNull String aName);
	public void removeName(@NotNull IId aIdRecord);
	public void dump();
}
