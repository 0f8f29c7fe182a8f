/*
 * Defines a record type with no slots that is known by a fixed ID, and keeps its name,
 * description, empty namespace list and nano-service flag as constants. create returns a new
 * CRecord carrying only that ID, so the record's type is its only content.
 */
package de.renmevio.nyssr.remoteskin.web.dialog.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Dismiss the web dialog.
 */
public final class CRecordWebDismissDialog implements IGeneratedRecord {
	public static final IId ID = CIdFactory.fromObject("bafdb67d-bccd-4c19-adad-99d5ed334e03");
	public static final String NAME = "WebDismissDialog";
	public static final String DESCRIPTION = "Dismiss the web dialog.";
	public static final String[] NAMESPACES = new String[0];
	public static final boolean IS_NANO_SERVICE = false;

	/**
	 * The record carries no slots, only its ID.
	 */
	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}
}
