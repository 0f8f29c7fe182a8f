/*
 * Gathers the four name stores (general IDs, record IDs, result codes and target addresses) behind
 * one accessor each, plus a dump of them.
 */
package de.renmevio.nyssr.namedb;

import org.jetbrains.annotations.NotNull;

public interface INameDb {
	public @NotNull IGeneralIdDatabase getGeneralIdDatabase();
	public @NotNull IRecordIdDatabase getRecordIdDatabase();
	public @NotNull IResultCodeDatabase getResultCodeDatabase();
	public @NotNull ITargetAddressDatabase getTargetAddressDatabase();
	public void dump();
}
