/*
 * Defines a record type for one microservice instance: a fixed type id, a name, a description and
 * four slot keys, with static helpers that write and read typed values on a CRecord. create makes
 * an empty record tagged with this type's ID. Each setter wraps its value in a slot of a matching
 * slot type and adds it under its key. Each getter returns the slot value cast to the expected
 * type, or the caller's default when the slot is absent. CMicroServiceInstanceEntry.toRecord uses
 * create and all four setters.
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

import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;

public final class CRecordMicroServiceInstance
implements IGeneratedRecord {

/**
 * Generated constants
 */

    static public final IId                                             ID          = CIdFactory.fromObject("116d6164-0769-4774-92d6-258b0807163a");
    /**
     * Name and description are fixed text describing the record type.
     */
    static public final String                                          NAME        = "MicroServiceInstance";
    static public final String                                          DESCRIPTION = "A micro service instance.";

    /**
     * Slot keys are short numeric strings; a getter and its setter must use the same key, or a
     * written value reads back as the default.
     */
    static public final String SLOT_MICRO_SERVICE_ADDRESS = "3";
    static public final String SLOT_MICRO_SERVICE_ID = "1";
    static public final String SLOT_MICRO_SERVICE_INSTANCE_ID = "2";
    static public final String SLOT_TIME_ADDED = "4";


    static public final String[] NAMESPACES = {
    };

    static public final boolean IS_NANO_SERVICE = false;

    static public @NotNull  CRecord         create() {
        // The record carries only the type ID; every slot must be added by the setters.
        return new CRecord(ID);
    }

    static public CTargetAddress  getMicroServiceAddress(@NotNull final  CRecord        aRecord
    ,                                                    final CTargetAddress                  aDefault
    ) {
        // Only a missing slot yields the default; a slot that is present returns its value, and
        // the cast fails with ClassCastException if it holds another type.
        final ISlot     slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ADDRESS);
        if (slot == null) {
            return aDefault;
        } //if
        return (CTargetAddress) slot.getValue();
    }

    static public IId  getMicroServiceId(@NotNull final  CRecord        aRecord
    ,                                                    final IId                  aDefault
    ) {
        final ISlot     slot = aRecord.getSlot(SLOT_MICRO_SERVICE_ID);
        if (slot == null) {
            return aDefault;
        } //if
        // Both id getters cast to IId, so only the slot key keeps the service id and the instance
        // id apart.
        return (IId) slot.getValue();
    }

    static public IId  getMicroServiceInstanceId(@NotNull final  CRecord        aRecord
    ,                                                    final IId                  aDefault
    ) {
        final ISlot     slot = aRecord.getSlot(SLOT_MICRO_SERVICE_INSTANCE_ID);
        if (slot == null) {
            return aDefault;
        } //if
        return (IId) slot.getValue();
    }

    static public ZonedDateTime  getTimeAdded(@NotNull final  CRecord        aRecord
    ,                                                    final ZonedDateTime                  aDefault
    ) {
        final ISlot     slot = aRecord.getSlot(SLOT_TIME_ADDED);
        if (slot == null) {
            return aDefault;
        } //if
        // A null default lets a caller tell a missing time added from a stored one.
        return (ZonedDateTime) slot.getValue();
    }


    static public void setMicroServiceAddress(@NotNull final  CRecord         aRecord
    ,                                                         final CTargetAddress         aValue
    ) throws CException
    {
        // The TARGET_ADDRESS slot type must match the CTargetAddress cast in
        // getMicroServiceAddress.
        final ISlot         slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
        aRecord.addSlot(SLOT_MICRO_SERVICE_ADDRESS, slot);
    }

    static public void setMicroServiceId(@NotNull final  CRecord         aRecord
    ,                                                         final IId         aValue
    ) throws CException
    {
        // Both id fields use the ID slot type and differ only in key.
        final ISlot         slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_MICRO_SERVICE_ID, slot);
    }

    static public void setMicroServiceInstanceId(@NotNull final  CRecord         aRecord
    ,                                                         final IId         aValue
    ) throws CException
    {
        final ISlot         slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_MICRO_SERVICE_INSTANCE_ID, slot);
    }

    static public void setTimeAdded(@NotNull final  CRecord         aRecord
    ,                                                         final ZonedDateTime         aValue
    ) throws CException
    {
        // The ZONED_DATE_TIME slot type must match the cast in getTimeAdded; CException is passed
        // on if the slot cannot be built.
        final ISlot         slot = CSlotFactoryHelper.fromObject(CCommonSlotType.ZONED_DATE_TIME, aValue);
        aRecord.addSlot(SLOT_TIME_ADDED, slot);
    }

}
