/*
 * Defines a record type for showing a modal dialog, whose only payload is a string slot meant to
 * hold HTML. create() builds an empty CRecord tagged with the fixed ID. setHtml wraps the text as
 * a STRING slot via CSlotFactoryHelper and adds it under SLOT_HTML, and getHtml reads that key
 * back and casts the value to String. The class is all static and stateless, so all data lives in
 * the CRecord the caller passes in. If setHtml was never called on a record, getHtml falls back to
 * the default the caller supplies, for example an empty string.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
 * Show a modal dialog.
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public final class	CRecordWebShowModal2	implements IGeneratedRecord
{
	//==================================================================================================================
	//
	//	attributes
	//
	//==================================================================================================================
	public static final IId					ID					= CIdFactory.fromObject("ecbe7a7b-b123-48b8-aea2-8142d9e54cb4");
	public static final String				NAME				= "WebShowModal2";
	public static final String				DESCRIPTION			= "Show a modal dialog.";

	// The single key shared by getHtml and setHtml; a slot stored under any other key reads as
	// missing, so getHtml returns the default.
	public static final String				SLOT_HTML			= "1";

	public static final String[]			NAMESPACES			= new String[]{};

	// Constant flag for the record type as a whole, the same for every record create() builds.
	public static final boolean				IS_NANO_SERVICE		= false;


	//==================================================================================================================
	//
	//	implementation of creates
	//
	//==================================================================================================================
	public static @NotNull CRecord	create() { return new CRecord(ID); }


	//==================================================================================================================
	//
	//	implementation of getters
	//
	//==================================================================================================================
	public static String			getHtml(final @NotNull CRecord aRecord, final String aDefault)						{ ISlot lSlot = aRecord.getSlot(SLOT_HTML); return lSlot == null ? aDefault : (String)lSlot.getValue(); }


	//==================================================================================================================
	//
	//	implementation of setters
	//
	//==================================================================================================================
	public static void				setHtml(final @NotNull CRecord aRecord, final String aValue) throws CException		{ ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue); aRecord.addSlot(SLOT_HTML, lSlot); }
}
