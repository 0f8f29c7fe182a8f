/*
 * Contract for a store of record entries keyed by IId, giving lookup, listings of records and
 * their id strings, a count, and a slot factory.
 */
package de.renmevio.nyssr.record.db;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecordDatabase {
	// #########################################################################

	boolean addRecord(@NotNull IRecordEntry aRecord);

	/**
	 * May return null, so callers must check the result.
	 */
	@Nullable IRecordEntry getRecord(final @NotNull IId aId);

	@NotNull Collection<String> getRecordIdStrings();

	@NotNull Collection<IRecordEntry> getRecords();


	@NotNull ISlotFactory getSlotFactory();

	int size();

	// #########################################################################
}
