/*
 * Name store keyed by plain int result codes instead of IDs, offering nullable and non-null
 * lookups, insertion, removal and a dump.
 */
package de.renmevio.nyssr.namedb;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IResultCodeDatabase {
	public @Nullable String getNameOrNull(int aResultCode);
	public @NotNull String getName(int aResultCode);
	public void putName(int aResultCode, @NotNull String aName);
	public void removeName(int aResultCode);
	public void dump();
}
