/*
 * Typed accessor class for the notification record that reports a deregistered namespace by its
 * NID, held in slot "1". create builds an empty record with the fixed ID. setNid wraps the ID in
 * an ID-typed slot, and getNid reads it back or returns the caller's default when the slot is
 * missing.
 */
package de.renmevio.nyssr.namespace.monitor.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

public final class CRecordNamespaceMonitorNotifyNamespaceDeregistered implements IGeneratedRecord {
	
	public static final IId ID = CIdFactory.fromObject("4308e36b-32bc-45ad-9cd1-45116dd6fe0e");
	
	public static final String NAME = "NamespaceMonitorNotifyNamespaceDeregistered";
	
	public static final String DESCRIPTION = "Notification from the namespace monitor: A namespace has been deregistered.";
	
	public static final String SLOT_NID = "1";
	/**
	 * No namespaces are listed and the nano-service flag is false, unlike the monitor's request
	 * records.
	 */
	public static final String[] NAMESPACES = {};
	public static final boolean IS_NANO_SERVICE = false;
	
	public static @NotNull CRecord create() {
		return new CRecord(ID);
	}
	
	public static IId getNid(final @NotNull CRecord aRecord, final IId aDefault) {
		ISlot rSlot = aRecord.getSlot(SLOT_NID);
		if(rSlot == null) return aDefault;
		// The cast throws ClassCastException if the slot holds a value that is not an IId.
		return (IId)rSlot.getValue();
	}
	
	public static void setNid(final @NotNull CRecord aRecord, final IId aValue) throws CException {
		ISlot rSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_NID, rSlot);
	}
	
}
