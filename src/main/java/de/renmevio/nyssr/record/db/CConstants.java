/*
 * Holds the key strings, element names and format settings shared by record and slot data; the
 * private constructor keeps it a constant holder that is never instantiated.
 */
package de.renmevio.nyssr.record.db;

public final class CConstants {
	// #########################################################################

	public static final char       DESC_DELIMITER      = '\n';
	public static final String     RECORD_HAS_OTHER_SLOTS             = "hasOtherSlots";
	public static final String     RECORD_ID           = "id";
	public static final String     RECORD_IS_SERVICE   = "isService";
	public static final String     RECORD_ACCESS       = "access";
	public static final String     RECORD_NAME         = "name";
	public static final String     RECORD_DESCRIPTION  = "description";
	public static final String     SLOT_IS_ANSWER      = "answer";
	public static final String     SLOT_DIRECTION      = "direction";
	public static final String     SLOT_DATATYPE       = "type";
	public static final String     SLOT_KEY            = "key";
	/**
	 * Same text as RECORD_NAME, so a record and a slot use one identical key string for their
	 * name.
	 */
	public static final String     SLOT_NAME           = "name";
	public static final String     SLOT_IS_MANDATORY         = "mandatory";
	/**
	 * Same text as RECORD_DESCRIPTION, matching the shared name key above.
	 */
	public static final String     SLOT_DESCRIPTION    = "description";
	public static final String     RECORD_NAMESPACES   = "namespaces";
	/**
	 * Element names come in singular and plural pairs: record with records, slot with slots.
	 */
	public static final String     ELEMENT_RECORD      = "record";
	public static final String     ELEMENT_RECORDS     = "records";
	public static final String     ELEMENT_SLOT        = "slot";
	public static final String     ELEMENT_SLOTS       = "slots";
	public static final int        INT_TAB_SIZE        = 4;
	/**
	 * Standard Java charset name for Latin-1, which every Java platform must support.
	 */
	public static final String     STRING_CHARSET_XML  = "ISO-8859-1";

	// #########################################################################

	private CConstants() {
		super();
	}

	// #########################################################################
}
