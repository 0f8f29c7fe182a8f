/*
 * Defines a record type, by its fixed ID, that asks for runtime statistics, and gives typed static
 * access to its single slot, a logger name stored as a string. create builds an empty record with
 * the ID. setLogger adds the string slot under key "1", and getLogger reads it back or returns the
 * given default when no slot was set.
 */
package de.renmevio.nyssr.target.registry.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordTargetRegistryPrintStat implements IGeneratedRecord
{
	public static final IId ID                 = CIdFactory.fromObject("8f027394-8cea-4586-a467-33f0014ee9ba");

	public static final String NAME            = "TargetRegistryPrintStat";
	public static final String DESCRIPTION     = "Print runtime statistics, times etc.";
	public static final String SLOT_LOGGER     = "1";

	public static final String[] NAMESPACES  = new String[] { };
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create()
	{
		return new CRecord(ID);
	}
	
	public static String getLogger(@NotNull final CRecord aRecord, final String aDefault)
	{
		final ISlot slot = aRecord.getSlot(SLOT_LOGGER);
		if (slot == null)
		{
			return aDefault;
		}
		else
		{
			// The cast holds only if the slot was written by setLogger or otherwise holds a
			// string.
			return (String)slot.getValue();
		}
	}

	public static void setLogger(@NotNull final CRecord aRecord, final String aValue) throws CException
	{
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING,aValue);
		aRecord.addSlot(SLOT_LOGGER, slot);
	}

}
