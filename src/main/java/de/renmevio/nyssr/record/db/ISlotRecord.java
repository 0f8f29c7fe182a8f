/*
 * Describes one slot of a record: key, name, description, data type, transport direction and
 * mandatory flag; being Comparable lets slots be sorted.
 */
package de.renmevio.nyssr.record.db;

import de.renmevio.nyssr.slot.CSlotType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface ISlotRecord extends Comparable<ISlotRecord> {
	// #########################################################################

	@NotNull Collection<String> getCommonDescriptions();

	@NotNull String getDescription();

	@NotNull String getKey();

	@NotNull String getName();

	@NotNull CSlotType getSlotType();

	@NotNull String getSlotTypeName();

	/**
	 * Unlike its siblings it has no NotNull annotation, so null is allowed.
	 */
	String getSortingHelp();

	@NotNull ETransportDirection getTransportDirection();

	boolean isMandatory();

	// #########################################################################
}
