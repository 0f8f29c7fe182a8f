/*
 * Describes one record: its id, name, access level, description, namespaces and slot records, plus
 * flags for nano service and other slots.
 */
package de.renmevio.nyssr.record.db;

import de.renmevio.nyssr.id.IId;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecordEntry {
	// #########################################################################

	void addSlot(@NotNull ISlotRecord aEntrySlot);

	boolean forNamespace(@NotNull final IId aIid);

	@NotNull EAccess getAccessType();

	@NotNull String getCamelCaseName();

	@NotNull String getDescription();

	@NotNull String getFileName();

	@NotNull IId getId();

	@NotNull String getName();

	@NotNull Collection<String> getNamespaces();

	/**
	 * Both slot lookups take a slot key and may return null, so callers must handle a key that is
	 * not present.
	 */
	@Nullable ISlotRecord getSlot(@NotNull String aSlotKey);

	int getSlotCount();

	@Nullable String getSlotName(@NotNull String aSlotKey);

	@NotNull Iterator<ISlotRecord> getSlots();

	boolean hasOtherSlots();

	boolean isNanoService();

	/**
	 * Besides addSlot, the description and the hasOtherSlots flag are the only values this
	 * interface lets callers change.
	 */
	void setDescription(@NotNull String aDescription);

	void setHasOtherSlots(final boolean aHasOtherSlots);

	// #########################################################################
}
