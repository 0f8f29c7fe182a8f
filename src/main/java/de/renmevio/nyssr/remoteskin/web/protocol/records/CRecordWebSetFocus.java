/*
 * Defines a record type for setting focus, whose only payload is a single string slot. create()
 * builds an empty CRecord tagged with the fixed ID. setId wraps the value as a STRING slot through
 * CSlotFactoryHelper and adds it under SLOT_ID, and getId reads that same key back, casting the
 * slot value to String. Every member is static and the class keeps no state, so the CRecord passed
 * in is the only thing that changes. Call setId before getId: on a record where the slot was never
 * added, getId returns the caller's default instead.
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
 * Set the focus on an element.
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public final class	CRecordWebSetFocus	implements IGeneratedRecord
{
	//==================================================================================================================
	//
	//	attributes
	//
	//==================================================================================================================
	public static final IId					ID					= CIdFactory.fromObject("48ba8366-85a5-418d-b0fe-a63d1f2dde35");
	// Plain name of the record type, separate from the ID that create() stamps onto each new
	// record.
	public static final String				NAME				= "WebSetFocus";
	public static final String				DESCRIPTION			= "Set the focus on an element.";

	// Both getId and setId address the payload through this key, so it must stay the same for
	// both; a record whose slot sits under another key reads as absent, and getId yields the
	// default.
	public static final String				SLOT_ID				= "1";

	public static final String[]			NAMESPACES			= new String[]{};

	// A fixed flag for this record type, not stored on each record.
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
	public static String			getId(final @NotNull CRecord aRecord, final String aDefault)						{ ISlot lSlot = aRecord.getSlot(SLOT_ID); return lSlot == null ? aDefault : (String)lSlot.getValue(); }


	//==================================================================================================================
	//
	//	implementation of setters
	//
	//==================================================================================================================
	public static void				setId(final @NotNull CRecord aRecord, final String aValue) throws CException		{ ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue); aRecord.addSlot(SLOT_ID, lSlot); }
}
