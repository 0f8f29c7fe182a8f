/*
 * Describes the record that removes a micro-service listener. It has only two slots: micro-service
 * ID under "1" and target address under "2". There is no listener-type slot, unlike the
 * add-listener record. create returns an empty record tagged with ID. Getters return the caller's
 * default when the slot is missing. Setters add a typed slot under the fixed key.
 */
package de.renmevio.nyssr.impl.microservice.registry.records;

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

@SuppressWarnings("unused")
public final class CRecordRemoveMicroServiceListener implements IGeneratedRecord {

	public static final IId ID = CIdFactory.fromObject("288dba54-861e-48cd-84d1-1c07e750f27b");
	public static final String NAME = "RemoveMicroServiceListener";
	public static final String DESCRIPTION = "Remove a micro service listener.";
	public static final String SLOT_MICRO_SERVICE_ID = "1";

	/**
	 * The address sits at "2" here but at "3" in the add-listener record, so the two layouts
	 * cannot share slot key constants.
	 */
	public static final String SLOT_ADDRESS = "2";

	public static final String[] NAMESPACES = new String[] {};
	public static final boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * aDefault is used only for a missing slot; a present slot is cast to CTargetAddress as
	 * stored.
	 */
	public static CTargetAddress getAddress(@NotNull CRecord aRecord, CTargetAddress aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
		if( slot == null ) {
			return aDefault;
		}
		return (CTargetAddress) slot.getValue();
	}
	public static IId getMicroServiceId(@NotNull CRecord aRecord, IId aDefault) {
		ISlot slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
		if( slot == null ) {
			return aDefault;
		}
		return (IId) slot.getValue();
	}


	public static void setAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
		aRecord.addSlot(SLOT_ADDRESS, slot);
	}
	public static void setMicroServiceId(@NotNull CRecord aRecord, IId aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
		aRecord.addSlot(SLOT_MICRO_SERVICE_ID, slot);
	}
}
