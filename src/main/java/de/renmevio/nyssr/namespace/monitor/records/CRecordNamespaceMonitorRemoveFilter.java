/*
 * Typed accessor class for the record that asks the namespace monitor to remove an observer
 * filter. Its slot layout matches the add-filter record: slot "1" for a single filter ID, slot "2"
 * for an ID array and slot "3" for the observer address, each filled by a setter and read by a
 * getter. Getters return the caller's default when a slot is missing and cast the slot value
 * otherwise.
 */
package de.renmevio.nyssr.namespace.monitor.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNamespaceMonitorRemoveFilter implements IGeneratedRecord {
	
	public static final IId ID = CIdFactory.fromObject("9a57d7b8-b76a-4bd7-a4d2-ff97db01107f");
	
	public static final String NAME = "NamespaceMonitorRemoveFilter";
	
	public static final String DESCRIPTION = "Remove filter from the namespace monitor.";
	
	/**
	 * Nothing here requires one filter form over the other; a sender may set the single filter,
	 * the list, or both.
	 */
	public static final String SLOT_FILTER = "1";
	public static final String SLOT_FILTER_LIST = "2";
	public static final String SLOT_OBSERVER = "3";
	/**
	 * Lists the SYSTEM namespace for this record and sets the nano-service flag to true.
	 */
	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	public static @NotNull CRecord create() {
		return new CRecord(ID);
	}
	
	public static IId getFilter(final @NotNull CRecord aRecord, final IId aDefault) {
		ISlot rSlot = aRecord.getSlot(SLOT_FILTER);
		if(rSlot == null) return aDefault;
		return (IId)rSlot.getValue();
	}
	
	public static IId[] getFilterList(final @NotNull CRecord aRecord, final IId[] aDefault) {
		ISlot rSlot = aRecord.getSlot(SLOT_FILTER_LIST);
		if(rSlot == null) return aDefault;
		// The array cast succeeds only for an IId[] value; an ID_ARRAY slot built by setFilterList
		// gives one.
		return (IId[])rSlot.getValue();
	}
	
	public static CTargetAddress getObserver(final @NotNull CRecord aRecord, final CTargetAddress aDefault) {
		ISlot rSlot = aRecord.getSlot(SLOT_OBSERVER);
		if(rSlot == null) return aDefault;
		return (CTargetAddress)rSlot.getValue();
	}
	
	public static void setFilter(final @NotNull CRecord aRecord, final IId aValue) throws CException {
		// Each setter builds the slot with a type matching the cast in its getter, so a value
		// written here reads back through getFilter.
		ISlot rSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_FILTER, rSlot);
	}
	
	public static void setFilterList(final @NotNull CRecord aRecord, final IId[] aValue) throws CException {
		ISlot rSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID_ARRAY, aValue);
		aRecord.addSlot(SLOT_FILTER_LIST, rSlot);
	}
	
	public static void setObserver(final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException {
		ISlot rSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_OBSERVER, rSlot);
	}
	
}
