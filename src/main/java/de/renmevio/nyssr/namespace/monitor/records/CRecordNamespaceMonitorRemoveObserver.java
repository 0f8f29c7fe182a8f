/*
 * Typed accessor class for the record that removes an observer from the namespace monitor as a
 * whole. It carries one target-address slot; create sets only the fixed ID, setObserver wraps the
 * address in a TARGET_ADDRESS slot, and getObserver returns the caller's default when that slot is
 * absent.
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

public final class CRecordNamespaceMonitorRemoveObserver implements IGeneratedRecord {
	
	public static final IId ID = CIdFactory.fromObject("bb332fc6-d545-4a4a-aeaa-a7bd41cb63d3");
	
	public static final String NAME = "NamespaceMonitorRemoveObserver";
	
	public static final String DESCRIPTION = "Remove an observer (the sender) from the namespace monitor.";
	
	/**
	 * This record has one slot under key "1", while the filter records keep the observer under key
	 * "3".
	 */
	public static final String SLOT_OBSERVER = "1";
	
	/**
	 * Lists the SYSTEM namespace for this record and sets the nano-service flag to true, like the
	 * two filter records.
	 */
	public static final String[] NAMESPACES = { "SYSTEM" };
	public static final boolean IS_NANO_SERVICE = true;
	
	public static @NotNull CRecord create() {
		return new CRecord(ID);
	}
	
	public static CTargetAddress getObserver(final @NotNull CRecord aRecord, final CTargetAddress aDefault) {
		ISlot rSlot = aRecord.getSlot(SLOT_OBSERVER);
		if(rSlot == null) return aDefault;
		// A slot whose value is not a CTargetAddress makes this cast throw ClassCastException.
		return (CTargetAddress)rSlot.getValue();
	}
	
	public static void setObserver(final @NotNull CRecord aRecord, final CTargetAddress aValue) throws CException {
		ISlot rSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_OBSERVER, rSlot);
	}
	
}
